package com.zalsavel.android.auth.services

import com.zalsavel.android.auth.BackendEnvironment
import com.zalsavel.android.auth.model.ServiceUrls
import com.zalsavel.android.core.data.result.Failure
import com.zalsavel.android.core.data.result.Result
import com.zalsavel.android.core.data.result.Success
import com.zalsavel.android.core.data.result.asFailure
import com.zalsavel.android.core.data.result.asSuccess
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Service base URLs: the list the server gives (asked for once it answers), else the
 * environment's fallback table when the server can't answer or lacks the service.
 */
internal class ClientServicesRepository(
    private val apiService: ApiService,
    private val environment: BackendEnvironment
) {
    @Volatile
    private var serverUrls: Map<String, ServiceUrls>? = null

    fun getServiceUrl(service: String): Result<ServiceUrls, Throwable> {
        val fromServer = serverUrls ?: when (val response = fetch()) {
            is Success -> response.value.also { serverUrls = it }
            is Failure -> if (apiService.isServerFailure(response.error)) null else return response.error.asFailure()
        }
        return (fromServer?.get(service) ?: environment.fallbackUrls[service])?.asSuccess()
            ?: IllegalArgumentException("Unknown service $service").asFailure()
    }

    private fun fetch(): Result<Map<String, ServiceUrls>, Throwable> {
        val discovery = environment.fallbackUrls[OAUTH2_SERVICE]?.urls?.first()?.newBuilder()?.addPathSegment("services")?.build()
            ?: return IllegalStateException("No $OAUTH2_SERVICE in the environment").asFailure()
        return when (val response = apiService.serviceUrls(discovery)) {
            is Success -> response.value.services.mapValues { (_, urls) -> ServiceUrls.create(urls.map { it.toHttpUrl() }) }.asSuccess()
            is Failure -> response.error.asFailure()
        }
    }

    companion object {
        const val OAUTH2_SERVICE = "OAUTH2_SERVICE"
        const val API = "API"
        const val LOGGING_SERVICE = "LOGGING_SERVICE"
    }
}
