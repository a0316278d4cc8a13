package com.google.common.util.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FuturesTest {

    private static FutureCallback<String> recorder(List<Object> seen) {
        return new FutureCallback<String>() {
            @Override
            public void onSuccess(String result) {
                seen.add(result);
            }

            @Override
            public void onFailure(Throwable t) {
                seen.add(t);
            }
        };
    }

    @Test
    public void callbackGetsTheValue() {
        List<Object> seen = new ArrayList<>();
        SettableFuture<String> future = SettableFuture.create();
        Futures.addCallback(future, recorder(seen), MoreExecutors.directExecutor());
        future.set("paid");
        assertEquals(List.of("paid"), seen);
    }

    @Test
    public void callbackGetsTheUnwrappedFailureOnBothPaths() {
        IOException cause = new IOException("offline");
        List<Object> seen = new ArrayList<>();
        SettableFuture<String> fastPath = SettableFuture.create();
        Futures.addCallback(fastPath, recorder(seen), MoreExecutors.directExecutor());
        fastPath.setException(cause);
        ListenableFutureTask<String> plainFuture = ListenableFutureTask.create(() -> {
            throw cause;
        });
        Futures.addCallback(plainFuture, recorder(seen), MoreExecutors.directExecutor());
        plainFuture.run();
        assertEquals(2, seen.size());
        assertSame(cause, seen.get(0));
        assertSame(cause, seen.get(1));
    }
}
