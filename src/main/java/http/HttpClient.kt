/*
 * Declares a blocking and a callback-based HTTP client contract, plus a fluent builder that
 * gathers timeouts, TLS settings, an authenticator, cookie storage and interceptors before build
 * creates the client. Responses come back either with a raw String body or deserialized through a
 * TypeWrapper or a KClass.
 */
package http

import com.zalsavel.android.serialization.JsonDeserializer
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import kotlin.reflect.KClass

interface HttpClient {
    val connectTimeout: Long
    val readTimeout: Long
    val sslSocketFactory: SSLSocketFactory
    val trustManager: X509TrustManager
    val cookiesStorage: CookieStorage?
    val interceptors: List<Interceptor>

    /**
     * Returns the body as an unparsed, possibly null String.
     */
    fun executeRequest(request: Request): HttpResponse<String?>

    fun <T> executeRequest(request: Request, typeWrapper: JsonDeserializer.TypeWrapper<T>): HttpResponse<T>

    fun <T : Any> executeRequest(request: Request, type: KClass<T>): HttpResponse<T>

    /**
     * Takes callbacks in place of a return value: a response goes to onSuccess and a Throwable to
     * onError.
     */
    fun executeRequestAsync(
        request: Request,
        onSuccess: (HttpResponse<String?>) -> Unit,
        onError: (Throwable) -> Unit
    )

    fun newBuilder(): HttpClientBuilder

    interface HttpClientBuilder {
        var connectTimeout: Long?
        var readTimeout: Long?
        var sslSocketFactory: SSLSocketFactory
        var trustManager: X509TrustManager
        var authenticator: Authenticator
        var cookiesStorage: CookieStorage?
        val interceptors: MutableList<Interceptor>

        @Throws(
            KeyManagementException::class,
            KeyStoreException::class,
            NoSuchAlgorithmException::class,
            NoSuchProviderException::class
        )
        /**
         * Java callers must handle the listed key and algorithm exceptions, which build may raise.
         */
        fun build(): HttpClient
        fun authenticator(authenticator: Authenticator) = apply { this.authenticator = authenticator }

        /**
         * Each with- and add- helper sets one property and returns this same builder through
         * apply, so calls chain, as in
         * newBuilder().withConnectTimeout(5000).addInterceptor(i).build().
         */
        fun withConnectTimeout(timeout: Long) =
            this.apply { this.connectTimeout = timeout }

        fun withReadTimeout(timeout: Long) =
            this.apply { this.readTimeout = timeout }

        fun withCookiesStorage(storage: CookieStorage) =
            this.apply { this.cookiesStorage = storage }

        fun addInterceptor(interceptor: Interceptor) =
            this.apply { this.interceptors.add(interceptor) }

        fun withSslSocketFactory(sslSocketFactory: SSLSocketFactory, trustManager: X509TrustManager) =
            this.apply {
                this.sslSocketFactory = sslSocketFactory
                this.trustManager = trustManager
            }
    }

    companion object HttpClientCompanion
}
