package com.zalsavel.android.auth.log

/**
 * A class that logs under its own tag.
 */
interface Loggable {
    val logger: Logger
    val logTag: String

    fun info(message: String) = logger.log(Logger.Level.INFO, logTag, message, null)

    fun error(message: String, cause: Throwable? = null) = logger.log(Logger.Level.ERROR, logTag, message, cause)
}

/**
 * The message followed by the stack of the code that logs it.
 */
fun String.withStackTrace(): String = this + "\n" + Throwable().stackTraceToString()
