package logging

import android.util.Log

/**
 * A logger that writes to Android's log under one tag.
 */
interface Logger {
    fun log(message: String, throwable: Throwable? = null)

    fun d(message: String)

    fun w(message: String, throwable: Throwable? = null)

    fun e(message: String, throwable: Throwable? = null)

    companion object {
        fun create(tag: String): Logger = TaggedLogger(tag)

        /** Logs under provider's tag. */
        fun debug(provider: LogTagProvider, message: String) = create(provider.logTag).d(message)

        fun error(provider: LogTagProvider, message: String, throwable: Throwable) =
            create(provider.logTag).e(message, throwable)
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

    override fun e(message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }
}
