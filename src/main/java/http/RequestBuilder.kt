/*
 * Runs the block on a fresh RequestBuilder, then returns its build result.
 */
package http

inline fun buildRequest(block: Request.RequestBuilder.() -> Unit): Request {
    val requestBuilder = Request.RequestBuilder()
    block(requestBuilder)
    return requestBuilder.build()
}
