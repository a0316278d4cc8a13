/*
 * Collects a request's URL, method, headers and body in a mutable builder and turns them into a
 * Request. build fills in Content-Type from the body and a JSON Accept header when the caller has
 * not set them.
 */
package http

import okhttp3.HttpUrl

class Request internal constructor(
        val url: HttpUrl,
        val method: HttpMethod,
        val headers: Headers,
        val body: RequestBody?
) {

    class RequestBuilder() {

        var url: HttpUrl? = null
        var method: HttpMethod = HttpMethod.GET
        private val headers: Headers = Headers()
        private var body: RequestBody? = null

        /**
         * Copies each header's value list, so edits on this builder do not alter the source
         * request's lists.
         */
        constructor(request: Request) : this() {
            headers.putAll(request.headers.mapValues { it.value.toMutableList() })
            this.url = request.url
            this.method = request.method
            this.body = request.body
        }

        fun method(method: HttpMethod) = apply { this.method = method }
        fun url(url: HttpUrl) = apply { this.url = url }

        fun headers(block: Headers.() -> Unit) = apply { headers += Headers().apply(block) }
        /**
         * Replaces any earlier values for name with this single value.
         */
        fun header(name: String, value: String) = apply { headers[name] = mutableListOf(value) }

        /**
         * Each body setter overwrites the previous body; the last one called wins.
         */
        fun configure(block: CacheControl.CacheControlBuilder.() -> Unit) = apply {
            this.body = CacheControl.CacheControlBuilder().apply(block)
                    .build()
        }

        internal fun multipart(block: StreamBody.StreamBodyBuilder.MultipartBodyBuilder.() -> Unit) = apply {
            this.body = StreamBody.StreamBodyBuilder.MultipartBodyBuilder().apply(block)
                    .build()
        }

        fun jsonBody(block: JsonBody.JsonBuilder.() -> Unit) = apply {
            this.body = JsonBody.JsonBuilder().apply(block)
                    .build()
        }

        fun body(body: http.RequestBody) = apply {
            this.body = body
        }

        @OptIn(JFHttpExperimental::class)
        fun build(): Request {
            // A missing url fails with IllegalArgumentException.
            val url = url ?: throw IllegalArgumentException("url must not be null")

            // Defaults are written into the builder's own headers, so a second build sees them as
            // caller-set; with no body, no Content-Type is added.
            if (!headers.containsKey("Content-Type")) {
                this.body?.let {
                    headers.addHeader {
                        name = "Content-Type"
                        value = it.contentType.fullType
                    }
                }
            }

            if (!headers.containsKey("Accept")) {
                headers.addHeader {
                    name = "Accept"
                    value = MediaType.JSON.fullType
                }
            }

            return Request(url, method, headers, body)
        }

    }
}
