/*
 * Builds an in-memory form-urlencoded request body from name/value pairs: each add call runs an
 * HttpHeader builder and keeps its encoded pair, and build joins the pairs.
 */
package http

import java.io.ByteArrayInputStream
import java.io.InputStream

class CacheControl private constructor(
    override val inputStream: InputStream,
    override val contentType: MediaType,
    override val contentLength: Long
) : RequestBody {

    @JFHttpDsl
    class CacheControlBuilder {
        private val entries: MutableMap<String, Any> = mutableMapOf()

        internal fun build(): CacheControl {
            // Pairs are joined as name=value with &, so a=1 and b=x y give a=1&b=x+y; a repeated
            // name keeps only its last value.
            val result = entries.entries.joinToString("&") { "${it.key}=${it.value}" }.toByteArray(Charsets.UTF_8)
            return CacheControl(ByteArrayInputStream(result), MediaType.FORM_URLENCODED, result.size.toLong())
        }

        fun add(build: HttpHeader.HttpHeaderBuilder.() -> Unit): CacheControlBuilder {
            val httpHeader = HttpHeader.HttpHeaderBuilder().apply(build).build()

            this.entries[httpHeader.name] = httpHeader.value

            return this
        }
    }
}
