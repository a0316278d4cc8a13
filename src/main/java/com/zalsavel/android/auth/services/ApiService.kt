package com.zalsavel.android.auth.services

import com.zalsavel.android.auth.dto.OneTimeTokenResponse
import com.zalsavel.android.auth.dto.ServicesResponse
import com.zalsavel.android.auth.dto.TokenResponse
import com.zalsavel.android.auth.exceptions.HttpException
import com.zalsavel.android.auth.toException
import com.zalsavel.android.core.data.result.Result
import com.zalsavel.android.core.data.result.asFailure
import com.zalsavel.android.core.data.result.asSuccess
import http.HttpClient
import http.HttpMethod
import http.Request
import http.buildRequest
import okhttp3.HttpUrl
import java.io.IOException
import kotlin.reflect.KClass

/**
 * The sign-in server's endpoints. A reply other than 2xx is a Failure(HttpException); a network
 * error is a Failure(IOException).
 */
internal class ApiService(private val httpClient: HttpClient) {

    /**
     * The token endpoint, with a form grant (authorization code, password, token exchange or
     * refresh token).
     */
    fun requestTokens(tokenUrl: HttpUrl, form: Map<String, String>): Result<TokenResponse, Throwable> = call(buildRequest {
        url(tokenUrl)
        method(HttpMethod.POST)
        configure { form.forEach { (key, text) -> add { name = key; value = text } } }
    }, TokenResponse::class)

    fun oneTimeToken(oneTimeTokenUrl: HttpUrl, accessToken: String): Result<OneTimeTokenResponse, Throwable> = call(buildRequest {
        url(oneTimeTokenUrl)
        method(HttpMethod.POST)
        header("Authorization", "Bearer $accessToken")
    }, OneTimeTokenResponse::class)

    fun serviceUrls(servicesUrl: HttpUrl): Result<ServicesResponse, Throwable> = call(buildRequest { url(servicesUrl) }, ServicesResponse::class)

    /**
     * The user config as JSON text; Success(null) when the server answers 304, i.e. the hashes
     * sent in the URL are still current.
     */
    fun userConfig(userConfigUrl: HttpUrl, accessToken: String): Result<String?, Throwable> = try {
        val response = httpClient.executeRequest(buildRequest {
            url(userConfigUrl)
            header("Authorization", "Bearer $accessToken")
        })
        when {
            response.statusCode == 304 -> null.asSuccess()
            response.isSuccessful() -> response.body.asSuccess()
            else -> response.toException().asFailure()
        }
    } catch (e: IOException) {
        e.asFailure()
    }

    /**
     * True when the server could not answer (network error or 5xx), as opposed to an answer that
     * refuses the request.
     */
    fun isServerFailure(error: Throwable): Boolean =
        error is IOException || (error is HttpException && ApiServiceKt.isFailure(error.code))

    private fun <T : Any> call(request: Request, type: KClass<T>): Result<T, Throwable> = try {
        val response = httpClient.executeRequest(request, type)
        if (response.isSuccessful()) response.body.asSuccess() else response.toException().asFailure()
    } catch (e: IOException) {
        e.asFailure()
    }
}
