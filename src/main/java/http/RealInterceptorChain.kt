/*
 * Runs interceptors in list order: each proceed hands the next interceptor a new chain one index
 * further, carrying the possibly replaced request.
 */
package http

internal class RealInterceptorChain(
    private val interceptors: List<Interceptor>,
    private val index: Int = 0,
    override val request: Request
) : Interceptor.Chain {

    override fun proceed(request: Request): HttpResponse<String?> {
        return interceptors[index].intercept(
            RealInterceptorChain(
                interceptors,
                index + 1,
                request
            )
        )
    }
}
