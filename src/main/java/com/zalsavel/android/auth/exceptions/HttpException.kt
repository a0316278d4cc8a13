package com.zalsavel.android.auth.exceptions

/**
 * A server reply with a status the call does not accept; body is what the reply carried.
 */
class HttpException(val code: Int, val body: Any?) : Exception("HTTP $code")
