/*
 * Assembles a multipart body as a queue of streams on one ChainedInputStream. Each part adds its
 * encoded header text, the open file stream and a trailing CRLF, in call order. build adds the
 * closing delimiter and gives MultipartBody the stream, the accumulated length and a content type
 * carrying the shared boundary.
 */
package http

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.OutputStreamWriter
import java.io.Writer
import java.util.UUID

internal class MultipartBody(
    internal val stream: InputStream,
    internal val length: Long,
    multipartType: MultipartType,
    boundary: String
) {

    /**
     * Yields e.g. multipart/X; boundary="===abc===", where X is whatever subtype() returns; the
     * quotes are needed because the boundary contains = signs.
     */
    internal val contentType: String =
        StringBuilder().apply {
            append("multipart/")
            append(multipartType.subtype())

            append("; boundary=\"").append(boundary).append('"')
        }.toString()

    internal sealed class MultipartBuilder(val type: MultipartType) {

        // A new value for each builder: 32 hex digits from a random UUID with the dashes removed,
        // fenced by ===, so it is unlikely to appear inside part content.
        val boundary = "===" + UUID.randomUUID().toString().replace("-", "") + "==="

        val buffer = ChainedInputStream()

        class FormDataBuilder internal constructor() : MultipartBuilder(MultipartType.FORM_DATA) {

            fun addFormDataPart(
                name: String,
                file: File,
                fileName: String?,
                contentType: MediaType
            ): FormDataBuilder {

                // Part header: the "--boundary" delimiter, then Content-Disposition with name and
                // filename (file.name when fileName is null), Content-Type and binary encoding,
                // then the blank line that ends the headers.
                withWriter { (outputStream, writer) ->
                    writer.apply {
                        append("--").append(boundary).append("\r\n")
                        append("Content-Disposition: form-data; name=\"").append(name)
                            .append("\"; filename=\"")
                            .append(fileName ?: file.name)
                            .append('"').append("\r\n")
                        append("Content-Type: ").append(contentType.fullType).append("\r\n")
                        append("Content-Transfer-Encoding: binary").append("\r\n")
                        append("\r\n")
                        // OutputStreamWriter buffers internally; without flush the
                        // ByteArrayOutputStream could still be empty when its bytes are copied.
                        flush()
                    }
                    writeToBuffer(buffer, outputStream)
                }

                // The file is opened and its size read at this point, so later changes to the file
                // are not reflected in the recorded length.
                buffer.append(FileInputStream(file), file.length())

                withWriter { (outputStream, writer) ->
                    writer.apply {
                        // CRLF ending the part's content before the next delimiter.
                        append("\r\n")
                        flush()
                    }
                    writeToBuffer(buffer, outputStream)
                }

                return this
            }

            // Builds a part description from the block and forwards its fields to addFormDataPart.
            fun addPart(block: MultipartPart.PartBuilder.() -> Unit): FormDataBuilder {
                multipartPart(block)
                    .run {
                        addFormDataPart(
                            name = name,
                            file = file,
                            fileName = fileName,
                            contentType = contentType
                        )
                    }

                return this
            }
        }

        internal fun build(): MultipartBody {
            // Closing delimiter, only written when at least one part was added
            if (buffer.length > 0) {
                withWriter { (outputStream, writer) ->
                    writer.apply {
                        append("--").append(boundary).append("--")
                        flush()
                    }
                    writeToBuffer(buffer, outputStream)
                }
            }

            return MultipartBody(buffer, buffer.length, type, boundary)
        }
    }
}

// Text written through the writer lands in the stream, which writeToBuffer then appends.
private inline fun withWriter(block: (Pair<ByteArrayOutputStream, Writer>) -> Unit) {
    val outputStream = ByteArrayOutputStream()
    block(outputStream to OutputStreamWriter(outputStream, Charsets.UTF_8))
}

private fun writeToBuffer(buffer: ChainedInputStream, outputStream: ByteArrayOutputStream) {
    val bytes = outputStream.toByteArray()
    buffer.append(ByteArrayInputStream(bytes), bytes.size.toLong())
}

private fun multipartPart(block: MultipartPart.PartBuilder.() -> Unit) = MultipartPart.PartBuilder().apply(block).build()
