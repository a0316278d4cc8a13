package http

/**
 * Where PersistentCookieStore keeps each host's cookies between runs.
 */
interface CookieStorage {
    fun load(host: String): List<StoredCookie>

    fun save(host: String, cookies: List<StoredCookie>)
}
