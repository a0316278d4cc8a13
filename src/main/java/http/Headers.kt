/*
 * Header map that keeps keys as given but matches lookups in any case by lowercasing a copy of all
 * keys on each query; addHeader appends a value to an existing list or starts a new one.
 */
package http

import java.util.Locale

// Header map whose key lookups ignore case.
@OptIn(JFHttpExperimental::class)
class Headers: HashMap<String, MutableList<String>>() {
    override fun containsKey(key: String): Boolean = containsKeyIgnoreCase(key)

    override fun get(key: String): MutableList<String>? = getIgnoreCase(key)

    /**
     * Copies every entry on each call; keys that differ only in case collapse into one, and the
     * last one iterated wins.
     */
    fun containsKeyIgnoreCase(key: String): Boolean = toMap(mutableMapOf()).containsKey(key.lowercase(Locale.ENGLISH))

    fun getIgnoreCase(key: String): MutableList<String>? = toMap(mutableMapOf())[key.lowercase(Locale.ENGLISH)]

    private fun toMap(defaultMap: MutableMap<String, MutableList<String>>): Map<String, MutableList<String>> {
        return this.entries
            .associateTo(defaultMap) { header -> header.key.lowercase(Locale.ENGLISH) to header.value }
    }

    @JFHttpExperimental
    fun addHeader(
        builder: HeaderScope.HeaderBuilder.() -> Unit
    ) {
        val headerNameValuePair = HeaderScope.HeaderBuilder().apply(builder).build()
        if (containsKey(headerNameValuePair.name)) {
            get(headerNameValuePair.name)?.add(headerNameValuePair.value)
        } else {
            put(headerNameValuePair.name, mutableListOf(headerNameValuePair.value))
        }
    }

    override fun put(key: String, value: MutableList<String>): MutableList<String>? = super.put(key, value)

    override fun putIfAbsent(key: String, value: MutableList<String>): MutableList<String>? = super.putIfAbsent(key, value)

    // Java callers may still hand over entries with null keys; those are skipped.
    override fun putAll(from: Map<out String, MutableList<String>>) {
        super.putAll(from.filterKeys { it != null })
    }
}
