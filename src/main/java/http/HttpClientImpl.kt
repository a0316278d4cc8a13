package http

import com.zalsavel.android.serialization.JsonDeserializer
import java.net.CookieManager
import java.net.CookiePolicy
import java.net.HttpURLConnection
import java.security.KeyStore
import java.util.concurrent.Executors
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlin.reflect.KClass

/**
 * Builds a client on HttpURLConnection; the block may set timeouts, TLS, cookies, the
 * authenticator and interceptors.
 */
fun buildHttpClient(block: HttpClient.HttpClientBuilder.() -> Unit): HttpClient =
    HttpClientBuilderImpl().apply(block).build()

internal class HttpClientBuilderImpl : HttpClient.HttpClientBuilder {
    override var connectTimeout: Long? = null
    override var readTimeout: Long? = null
    override lateinit var sslSocketFactory: SSLSocketFactory
    override lateinit var trustManager: X509TrustManager
    override var authenticator: Authenticator = Authenticator.NONE
    override var cookiesStorage: CookieStorage? = null
    override val interceptors: MutableList<Interceptor> = mutableListOf()

    override fun build(): HttpClient {
        if (!::trustManager.isInitialized || !::sslSocketFactory.isInitialized) {
            // The platform's default trust store.
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            trustManager = factory.trustManagers.filterIsInstance<X509TrustManager>().first()
            sslSocketFactory = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), null) }.socketFactory
        }
        return HttpClientImpl(
            connectTimeout ?: DEFAULT_TIMEOUT,
            readTimeout ?: DEFAULT_TIMEOUT,
            sslSocketFactory,
            trustManager,
            authenticator,
            cookiesStorage,
            interceptors.toList()
        )
    }

    companion object {
        const val DEFAULT_TIMEOUT = 30_000L
    }
}

internal class HttpClientImpl(
    override val connectTimeout: Long,
    override val readTimeout: Long,
    override val sslSocketFactory: SSLSocketFactory,
    override val trustManager: X509TrustManager,
    private val authenticator: Authenticator,
    override val cookiesStorage: CookieStorage?,
    override val interceptors: List<Interceptor>
) : HttpClient {

    private val cookieStore = cookiesStorage?.let { PersistentCookieStore(it) }
    private val cookieManager = cookieStore?.let { CookieManager(it, CookiePolicy.ACCEPT_ALL) }
    private val deserializer = JsonDeserializer.create()

    override fun executeRequest(request: Request): HttpResponse<String?> {
        val response = proceed(request)
        if (response.statusCode != HttpURLConnection.HTTP_UNAUTHORIZED) return response
        val retry = authenticator.authenticate(response) ?: return response
        val next = proceed(retry)
        return HttpResponse(next.statusCode, next.body, next.message, next.headers, next.request, response)
    }

    private fun proceed(request: Request) = RealInterceptorChain(interceptors + CallInterceptor(), request = request).proceed(request)

    /**
     * The body is deserialized only for a 2xx response with a body; otherwise it is null.
     */
    override fun <T> executeRequest(request: Request, typeWrapper: JsonDeserializer.TypeWrapper<T>): HttpResponse<T> =
        executeRequest(request).typed { @Suppress("UNCHECKED_CAST") (deserializer.deserialize(it, typeWrapper as JsonDeserializer.TypeWrapper<Any>) as T) }

    override fun <T : Any> executeRequest(request: Request, type: KClass<T>): HttpResponse<T> =
        executeRequest(request).typed { deserializer.deserialize(it, type) }

    private fun <T> HttpResponse<String?>.typed(deserialize: (String) -> T): HttpResponse<T> {
        @Suppress("UNCHECKED_CAST")
        val value = (if (isSuccessful() && !body.isNullOrBlank()) deserialize(body) else null) as T
        return HttpResponse(statusCode, value, message, headers, request, previous)
    }

    override fun executeRequestAsync(
        request: Request,
        onSuccess: (HttpResponse<String?>) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        asyncExecutor.execute {
            val response = try {
                executeRequest(request)
            } catch (e: Throwable) {
                onError(e)
                return@execute
            }
            onSuccess(response)
        }
    }

    override fun newBuilder(): HttpClient.HttpClientBuilder = HttpClientBuilderImpl().also {
        it.connectTimeout = connectTimeout
        it.readTimeout = readTimeout
        it.sslSocketFactory = sslSocketFactory
        it.trustManager = trustManager
        it.authenticator = authenticator
        it.cookiesStorage = cookiesStorage
        it.interceptors.addAll(interceptors)
    }

    /**
     * The chain's last link: sends the request over HttpURLConnection and reads the whole reply.
     */
    private inner class CallInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): HttpResponse<String?> {
            val request = chain.request
            val uri = request.url.toUri()
            val connection = request.url.toUrl().openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = connectTimeout.toInt()
                connection.readTimeout = readTimeout.toInt()
                connection.instanceFollowRedirects = false
                (connection as? HttpsURLConnection)?.sslSocketFactory = sslSocketFactory
                connection.requestMethod = request.method.name
                request.headers.forEach { (name, values) -> values.forEach { connection.addRequestProperty(name, it) } }
                cookieManager?.get(uri, emptyMap())?.forEach { (name, values) ->
                    if (values.isNotEmpty()) connection.addRequestProperty(name, values.joinToString("; "))
                }
                request.body?.let { body ->
                    connection.doOutput = true
                    connection.setFixedLengthStreamingMode(body.contentLength)
                    connection.outputStream.use { out -> body.inputStream.use { it.copyTo(out) } }
                }
                val code = connection.responseCode
                val headers = Headers()
                connection.headerFields.forEach { (name, values) -> if (name != null) headers[name] = values.toMutableList() }
                cookieManager?.let {
                    it.put(uri, connection.headerFields)
                    cookieStore?.persist()
                }
                val stream = if (code >= 400) connection.errorStream else connection.inputStream
                val body = stream?.use { it.readBytes().toString(Charsets.UTF_8) }
                return HttpResponse(code, body, connection.responseMessage, headers, request)
            } finally {
                connection.disconnect()
            }
        }
    }

    companion object {
        private val asyncExecutor = Executors.newCachedThreadPool { runnable ->
            Thread(runnable, "http-client").apply { isDaemon = true }
        }
    }
}
