/*
 * Cookie store that buffers changes per host in memory and writes them to CookieStorage only when
 * persist runs, while reads go straight to storage. add sorts each cookie into either a pending
 * deletion or a pending addition, and persist merges both into the stored set.
 */
package http

import java.net.CookieStore
import java.net.HttpCookie
import java.net.URI

internal class PersistentCookieStore(private val storage: CookieStorage) : CookieStore {
    /**
     * For each host, first holds cookie names to delete and second holds cookies to add or
     * replace.
     */
    private val cookiesByHost = mutableMapOf<String, Pair<MutableList<String>, MutableList<StoredCookie>>>()

    /**
     * Merges each host's pending changes into what storage holds. It loads the unexpired cookies,
     * drops names marked expired, overlays unexpired new cookies by name, then saves and clears
     * the pending changes.
     */
    fun persist() {
        cookiesByHost.forEach {
            val cookieMap = mutableMapOf<String, StoredCookie>()
            storage
                .load(it.key)
                .filter { cookie -> !cookie.isExpired }
                .forEach { cookie -> cookieMap[cookie.name] = cookie }

            // Deletions run before additions, so a name that is expired and then set again ends up
            // stored.
            it.value.first.forEach { name -> cookieMap.remove(name) }
            it.value.second.filter { cookie -> !cookie.isExpired }.forEach { cookie -> cookieMap[cookie.name] = cookie }

            storage.save(it.key, cookieMap.values.toList())
        }
        cookiesByHost.clear()
    }

    override fun add(uri: URI, cookie: HttpCookie) {
        val host = uri.host
        val cookies = cookiesByHost.getOrPut(host, { Pair(mutableListOf(), mutableListOf()) })

        if (cookie.hasExpired()) {
            // An expiry also drops the name's pending addition, so set-then-expired stays deleted.
            cookies.second.removeAll { it.name == cookie.name }
            cookies.first.add(cookie.name)
        } else {
            cookies.second.add(cookie.toPersistentCookie())
        }
    }

    private fun HttpCookie.toPersistentCookie(): StoredCookie {
        // maxAge counts seconds from now, so 60 becomes now plus 60000 ms; zero or negative values
        // such as -1 are stored unchanged.
        val expiresAt = if (maxAge > 0) System.currentTimeMillis() + (maxAge * 1000) else maxAge

        return StoredCookie(name, value, expiresAt, domain, path, secure)
    }

    /**
     * Only storage is read, so cookies added since the last persist are not returned.
     */
    override fun get(uri: URI): MutableList<HttpCookie> {
        return storage
            .load(uri.host)
            .filter { !it.isExpired }
            .map { it.toHttpCookie() }
            .toMutableList()
    }

    /**
     * The four bulk methods here are unsupported and throw AssertionError.
     */
    override fun getCookies(): MutableList<HttpCookie> = throw AssertionError("Current implementation should never call this method")

    override fun getURIs(): MutableList<URI> = throw AssertionError("Current implementation should never call this method")

    override fun remove(uri: URI?, cookie: HttpCookie): Boolean = throw AssertionError("Current implementation should never call this method")

    override fun removeAll(): Boolean = throw AssertionError("Current implementation should never call this method")
}
