/*
 * Holds a plain name/value header pair; unlike HttpHeader, its builder stores both strings without
 * encoding them.
 */
package http

class HeaderScope(val name: String, val value: String) {

    companion object NameValuePairCompanion

    @JFHttpDsl
    class HeaderBuilder {
        var name: String = ""
        var value: String = ""

        internal fun build() = HeaderScope(name, value)
    }
}
