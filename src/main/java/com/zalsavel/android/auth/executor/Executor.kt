package com.zalsavel.android.auth.executor

/**
 * Callbacks default to no-ops, so a failure is only seen if onError is supplied.
 */
internal interface Executor {
    /**
     * Returns true if there are no tasks running.
     */
    fun isIdle(): Boolean

    /**
     * Executes an action on a worker thread.
     */
    fun execute(
        task: () -> Unit,
        onComplete: () -> Unit = {},
        onError: (e: Throwable) -> Unit = {}
    )

    /**
     * Executes an action on a worker thread.
     */
    fun <T> execute(
        task: () -> T,
        onComplete: (T) -> Unit = {},
        onError: (e: Throwable) -> Unit = {}
    )

    /**
     * Executes an action on foreground thread.
     */
    fun executeForeground(
        task: () -> Unit,
        onComplete: () -> Unit = {},
        onError: (e: Throwable) -> Unit = {}
    )

    /**
     * Executes an action on foreground thread.
     */
    fun <T> executeForeground(
        task: () -> T,
        onComplete: (T) -> Unit = {},
        onError: (e: Throwable) -> Unit = {}
    )

    /**
     * After provided delay, executes action on a worker thread.
     */
    fun schedule(
        task: () -> Unit,
        delay: Long,
        onComplete: () -> Unit = {},
        onError: (e: Throwable) -> Unit = {}
    )

    /**
     * After provided delay, executes action on a worker thread.
     */
    fun <T> schedule(
        task: () -> T,
        delay: Long,
        onComplete: (T) -> Unit = {},
        onError: (e: Throwable) -> Unit = {}
    )

    companion object {
        // Each call builds a new implementation, whose default arguments create a fresh worker
        // HandlerThread and a main-looper handler.
        fun create(): Executor = ExecutorImpl()
    }
}
