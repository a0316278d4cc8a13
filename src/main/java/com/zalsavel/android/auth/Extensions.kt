/*
 * Base64 helpers using the URL-safe alphabet without wrapping or padding, so toBase64 and
 * fromBase64 share flags and round-trip. There are also a helper that starts a HandlerThread and
 * returns a Handler on its looper, and a mapping from an HTTP response to HttpException.
 */
package com.zalsavel.android.auth

import android.os.Handler
import android.os.HandlerThread
import android.util.Base64
import androidx.annotation.VisibleForTesting
import com.zalsavel.android.auth.exceptions.HttpException
import http.HttpResponse
import java.nio.charset.Charset
import kotlin.text.Charsets

@VisibleForTesting
@InternalAuthApi
fun String.fromBase64(charset: Charset = Charsets.UTF_8): String =
    String(
        Base64.decode(this, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING),
        charset
    )

/**
 * Starts the thread first so the looper exists; calling this twice on one thread throws, because a
 * thread can start only once.
 */
fun HandlerThread.handler(): Handler {
    start()
    return Handler(looper)
}

@InternalAuthApi
internal fun String.toBase64(charset: Charset = Charsets.UTF_8) = this.toByteArray(charset).toBase64()

@InternalAuthApi
internal fun ByteArray.toBase64() = Base64.encodeToString(this, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

fun HttpResponse<*>.toException() = HttpException(statusCode, body)
