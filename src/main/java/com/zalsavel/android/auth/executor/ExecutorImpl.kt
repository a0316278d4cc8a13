/*
 * Runs tasks on a background handler and posts each result or thrown error to a callback on the
 * main looper, counting in-flight work for idleness checks. Unit overloads wrap their callbacks
 * and delegate to the generic versions, and execute is schedule with zero delay.
 */
package com.zalsavel.android.auth.executor

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.zalsavel.android.auth.handler
import java.util.concurrent.atomic.AtomicInteger

internal class ExecutorImpl(
    private val backgroundHandler: Handler =
        HandlerThread(
            "auth-worker"
        ).handler(),
    private val foregroundHandler: Handler = Handler(Looper.getMainLooper())
) : Executor {
    /**
     * Raised when a background task starts, and lowered only after its callback has run on the
     * main thread.
     */
    private val runningTasks = AtomicInteger(0)

    override fun execute(
        task: () -> Unit,
        onComplete: () -> Unit,
        onError: (e: Throwable) -> Unit
    ) = execute(task, { _: Unit -> onComplete() }, onError)

    override fun <T> execute(
        task: () -> T,
        onComplete: (T) -> Unit,
        onError: (e: Throwable) -> Unit
    ) =
        schedule(task, 0, onComplete, onError)

    override fun executeForeground(
        task: () -> Unit,
        onComplete: () -> Unit,
        onError: (e: Throwable) -> Unit
    ) = executeForeground(task, { _: Unit -> onComplete() }, onError)

    override fun <T> executeForeground(
        task: () -> T,
        onComplete: (T) -> Unit,
        onError: (e: Throwable) -> Unit
    ) {
        // Runs on the main thread and is not counted. An exception from onComplete also reaches
        // onError.
        foregroundHandler.post {
            try {
                onComplete(task())
            } catch (e: Throwable) {
                onError(e)
            }
        }
    }

    /**
     * Queued or still-delayed tasks are not yet counted, so this can be true before they run.
     */
    override fun isIdle() = runningTasks.get() == 0

    override fun schedule(
        task: () -> Unit,
        delay: Long,
        onComplete: () -> Unit,
        onError: (e: Throwable) -> Unit
    ) = schedule(task, delay, { _: Unit -> onComplete() }, onError)

    override fun <T> schedule(
        task: () -> T,
        delay: Long,
        onComplete: (T) -> Unit,
        onError: (e: Throwable) -> Unit
    ) {
        backgroundHandler.postDelayed({
            try {
                runningTasks.incrementAndGet()
                val r = task()
                foregroundHandler.post {
                    onComplete(r)
                    runningTasks.decrementAndGet()
                }
            } catch (e: Throwable) {
                // Decrementing here too keeps the count balanced whether the task returns or
                // throws.
                foregroundHandler.post { onError(e).also { runningTasks.decrementAndGet() } }
            }
        }, delay)
    }
}
