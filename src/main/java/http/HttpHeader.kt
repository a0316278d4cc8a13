/*
 * Name/value pair whose builder URL-encodes both parts, turning the value into a string first.
 */
package http

class HttpHeader(val name: String, val value: Any) {
    @JFHttpDsl
    class HttpHeaderBuilder {
        var name = ""
        var value: Any = ""

        internal fun build() = HttpHeader(name.encode(), value.toString().encode())
    }
}
