/*
 * Registers a success/failure callback on a ListenableFuture. The callback is wrapped in a
 * runnable that the future runs on the given executor once it completes. The runnable first takes
 * a fast path for futures that expose their failure directly, and otherwise reads the result
 * through getDone.
 */
package com.google.common.util.concurrent;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.internal.InternalFutureFailureAccess;
import com.google.common.util.concurrent.internal.InternalFutures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public final class Futures extends GwtFuturesCatchingSpecialization {

    public static <V> void addCallback(ListenableFuture<V> listenableFuture, FutureCallback<? super V> futureCallback, Executor executor) {
        Preconditions.checkNotNull(futureCallback);
        // The null check on the callback happens here, at registration, instead of later inside
        // the executor.
        listenableFuture.addListener(new CallbackRunnable<>(listenableFuture, futureCallback), executor);
    }

    private static final class CallbackRunnable<V> implements Runnable {
        final FutureCallback<? super V> callback;
        final Future<V> future;

        CallbackRunnable(Future<V> future, FutureCallback<? super V> futureCallback) {
            this.future = future;
            this.callback = futureCallback;
        }

        public void run() {
            Throwable cause;
            Future<V> future = this.future;
            // The fast path passes the stored failure straight to onFailure, with no
            // ExecutionException wrapping and no get call.
            if ((future instanceof InternalFutureFailureAccess) && (cause = InternalFutures.tryInternalFastPathGetFailure((InternalFutureFailureAccess) future)) != null) {
                this.callback.onFailure(cause);
                return;
            }
            V value;
            try {
                value = Futures.getDone(this.future);
            } catch (ExecutionException e) {
                this.callback.onFailure(e.getCause());
                return;
            } catch (Throwable failure) {
                this.callback.onFailure(failure);
                return;
            }
            // onSuccess is outside the try, so an exception thrown by the callback itself is not
            // routed to onFailure.
            this.callback.onSuccess(value);
        }

        public String toString() {
            return MoreObjects.toStringHelper(this).addValue(this.callback).toString();
        }
    }

    public static <V> V getDone(Future<V> future) throws ExecutionException {
        // The listener runs only after completion, so this check holds for CallbackRunnable.
        // Callers elsewhere must pass a finished future or get an IllegalStateException.
        Preconditions.checkState(future.isDone(), "Future was expected to be done: %s", future);
        return Uninterruptibles.getUninterruptibly(future);
    }
}
