package logging

import android.util.Log

/**
 * A logger that writes to Android's log under one tag.
 */
interface Logger {
    fun log(message: String, throwable: Throwable? = null)

    fun d(message: String)

    fun w(message: String, throwable: Throwable? = null)

    companion object {
        fun create(tag: String): Logger = TaggedLogger(tag)
    }
}

private class TaggedLogger(private val tag: String) : Logger {
    override fun log(message: String, throwable: Throwable?) {
        Log.i(tag, message, throwable)
    }

    override fun d(message: String) {
        Log.d(tag, message)
    }

    override fun w(message: String, throwable: Throwable?) {
        Log.w(tag, message, throwable)
    }
}
