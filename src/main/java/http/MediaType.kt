/*
 * Pairs a MIME type with an optional charset and renders the Content-Type value.
 */
package http

import java.nio.charset.Charset

class MediaType(val mimeType: String, val charset: Charset?) {
    /**
     * JSON gives application/json; charset="UTF-8", while OCTET_STREAM has no charset and gives
     * just its MIME type.
     */
    val fullType = "$mimeType${if (charset != null) "; charset=\"${charset.displayName()}\"" else ""}"

    companion object {
        val PLAIN_TEXT = MediaType("text/plain", Charsets.UTF_8)
        val JSON = MediaType("application/json", Charsets.UTF_8)
        val FORM_URLENCODED = MediaType("application/x-www-form-urlencoded", Charsets.UTF_8)
        val OCTET_STREAM = MediaType("application/octet-stream", null)
    }
}
