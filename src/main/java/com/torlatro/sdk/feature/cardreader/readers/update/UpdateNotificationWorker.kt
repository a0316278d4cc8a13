/*
 * Collects update states from the UpdateStateSource found through ServiceLocator and ends the work
 * with the outcome. A FailedUpdateState throws from inside the collection; doWork catches it, logs
 * a warning and returns failure. The work succeeds only if the flow completes without a failed
 * state.
 */
package com.torlatro.sdk.feature.cardreader.readers.update

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.errors.CauseException
import com.zalsavel.android.auth.ServiceLocator
import java.util.concurrent.CancellationException
import logging.Logger
import logs.cardReader

internal class UpdateNotificationWorker(context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    /**
     * Looked up lazily, on the first collection inside doWork rather than when the worker is
     * built.
     */
    private val service: UpdateStateSource by lazy {
        ServiceLocator.locate(UpdateStateSource::class.java)
    }

    override suspend fun doWork(): Result {
        return try {
            collectUpdates()
            return Result.success()
        } catch (exception: IllegalStateException) {
            // CancellationException extends IllegalStateException, so it is rethrown here;
            // otherwise coroutine cancellation would be logged and reported as a failure.
            if (exception is CancellationException) {
                throw exception
            }
            val message = "$TAG - ${exception.message}"
            Logger.cardReader.w(message, CauseException(message, exception))
            Result.failure()
        }
    }

    private suspend fun collectUpdates() {
        // collect suspends until the flow completes. error() throws an IllegalStateException
        // carrying the state's message, which ends the collection at the first failed state.
        return service.updates.collect { updateState ->
            when (updateState) {
                is UpdateStateSource.UpdateState.FailedUpdateState -> error(updateState.message)
                else -> { /* We won't show any notifications here */ }
            }
        }
    }

    companion object {

        private const val TAG = "UpdateNotificationWorker"
    }
}
