/*
 * Wraps the multipart builder so that a request can take a form-data body: each multipart call
 * adds one part, and build converts the finished MultipartBody into a StreamBody.
 */
package http

import http.MultipartBody.MultipartBuilder
import http.MultipartBody.MultipartBuilder.FormDataBuilder
import java.io.InputStream

class StreamBody internal constructor(
    override val inputStream: InputStream,
    override val contentType: MediaType,
    override val contentLength: Long
) : RequestBody {
    internal sealed class StreamBodyBuilder<TBuilder : MultipartBuilder> constructor(val builder: TBuilder) {

        class MultipartBodyBuilder internal constructor() :
            StreamBodyBuilder<FormDataBuilder>(FormDataBuilder()) {

            fun multipart(block: MultipartPart.PartBuilder.() -> Unit) =
                apply { builder.addPart(block) }
        }

        internal fun build(): StreamBody {
            val built = builder.build()

            // The content type string, which carries the boundary, becomes the MediaType; the
            // length is the one the multipart builder accumulated.
            return StreamBody(built.stream, MediaType(built.contentType, null), built.length)
        }
    }
}
