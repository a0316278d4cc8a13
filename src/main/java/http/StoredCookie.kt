package http

import java.net.HttpCookie

/**
 * A persisted cookie. expiresAt is an absolute time in milliseconds, or negative for a session
 * cookie, which never expires here.
 */
class StoredCookie(
    val name: String,
    val value: String,
    val expiresAt: Long,
    val domain: String?,
    val path: String?,
    val secure: Boolean
) {
    val isExpired: Boolean
        get() = expiresAt >= 0 && expiresAt <= System.currentTimeMillis()

    // Sent back in the plain (version 0) Cookie header form that Set-Cookie uses.
    fun toHttpCookie(): HttpCookie = HttpCookie(name, value).also {
        it.version = 0
        it.domain = domain
        it.path = path
        it.secure = secure
        it.maxAge = if (expiresAt < 0) -1 else (expiresAt - System.currentTimeMillis()) / 1000
    }
}
