package http

/**
 * One link of the client's chain. The client appends its own last interceptor, which makes the
 * network call, so every interceptor added through the builder can call proceed.
 */
interface Interceptor {
    fun intercept(chain: Chain): HttpResponse<String?>

    interface Chain {
        val request: Request

        fun proceed(request: Request): HttpResponse<String?>
    }
}
