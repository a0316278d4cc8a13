package com.zalsavel.android.auth.log

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

interface Logger {
    fun log(level: Level, tag: String, message: String, throwable: Throwable?)

    enum class Level(val tag: String) {
        INFO("I"),
        ERROR("E")
    }
}

/**
 * Hands every line to each of its loggers, in the order they were added.
 */
class AggregateLogger(logger: Logger) : Logger {
    private val loggers = CopyOnWriteArrayList(listOf(logger))

    fun add(logger: Logger) {
        loggers += logger
    }

    override fun log(level: Logger.Level, tag: String, message: String, throwable: Throwable?) =
        loggers.forEach { it.log(level, tag, message, throwable) }
}

class LogcatLogger : Logger {
    override fun log(level: Logger.Level, tag: String, message: String, throwable: Throwable?) {
        when (level) {
            Logger.Level.INFO -> Log.i(tag, message, throwable)
            Logger.Level.ERROR -> Log.e(tag, message, throwable)
        }
    }
}
