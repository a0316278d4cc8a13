/*
 * Describes a request body as a stream with its media type and declared length; create wraps the
 * given values in an anonymous implementation.
 */
package http

import java.io.InputStream

interface RequestBody {
    val contentType: MediaType
    val contentLength: Long
    val inputStream: InputStream

    companion object BodyFactory {

        fun create(
            inputStream: InputStream,
            contentType: MediaType,
            contentLength: Long
        ): RequestBody {
            // Each getter returns the captured argument, so every read of inputStream yields the
            // same stream object.
            return object : RequestBody {
                override val contentType: MediaType
                    get() = contentType

                override val contentLength: Long
                    get() = contentLength

                override val inputStream: InputStream
                    get() = inputStream

            }
        }
    }
}
