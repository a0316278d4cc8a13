/*
 * Builds a JSON request body by serializing a value, encoding it as UTF-8 and exposing the bytes
 * as a stream.
 */
package http

import com.zalsavel.android.serialization.JsonSerializer
import java.io.ByteArrayInputStream
import java.io.InputStream

class JsonBody internal constructor(
    override val inputStream: InputStream,
    override val contentType: MediaType,
    override val contentLength: Long
) : RequestBody {

    class JsonBuilder internal constructor() {
        var value: Any? = null

        internal fun build(): JsonBody {
            // Fails with IllegalArgumentException if value was never set.
            val jsonString = JsonSerializer.serializeToString(requireNotNull(value))
            val bytes = jsonString.toByteArray(Charsets.UTF_8)
            val inputStream = ByteArrayInputStream(bytes)

            // Content length is the UTF-8 byte count, so "é" counts as 2, not 1.
            return JsonBody(inputStream, MediaType.JSON, bytes.size.toLong())
        }
    }
}
