package network

/**
 * An HTTP response: its status code and body.
 */
class Response(val code: Int, private val body: String?) {
    val isSuccessful: Boolean
        get() = code in 200..299

    fun body(): String? = body
}
