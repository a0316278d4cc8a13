package http

enum class MultipartType(private val subtype: String) {
    FORM_DATA("form-data");

    fun subtype(): String = subtype
}
