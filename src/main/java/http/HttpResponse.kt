/*
 * Wraps one HTTP result with its typed body; isSuccessful accepts only 2xx codes, so 204 passes
 * and 304 fails.
 */
package http

class HttpResponse<T>(
    val statusCode: Int,
    val body: T,
    val message: String?,
    val headers: Headers,
    val request: Request,
    val previous: HttpResponse<*>? = null
) {
    fun isSuccessful(): Boolean {
        return statusCode in 200..299
    }
}
