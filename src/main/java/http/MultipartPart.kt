/*
 * Describes one file part of a multipart body, built through a DSL builder.
 */
package http

import java.io.File

class MultipartPart private constructor(val name: String, val file: File, val fileName: String, val contentType: MediaType) {

    @JFHttpDsl
    class PartBuilder {
        var name: String? = null
        var file: File? = null
        var fileName: String? = null
        var contentType = MediaType.OCTET_STREAM

        /**
         * requireNotNull throws IllegalArgumentException when name or file is unset; fileName
         * falls back to the file's own name, and contentType defaults to octet-stream.
         */
        internal fun build() = MultipartPart(
            name = requireNotNull(name),
            file = requireNotNull(file),
            fileName = fileName ?: requireNotNull(file).name,
            contentType = contentType
        )
    }
}
