/*
 * Unchecked exception whose optional message defaults to null when omitted.
 */
package com.zalsavel.android.auth.exceptions

class InvalidRefreshTokenException(message: String? = null) : RuntimeException(message)
