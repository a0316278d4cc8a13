package com.zalsavel.android.auth

import android.net.Uri
import com.zalsavel.android.auth.services.ClientServicesRepository
import com.zalsavel.android.auth.storage.AuthStorage
import com.zalsavel.android.core.data.result.Failure
import com.zalsavel.android.core.data.result.Result
import com.zalsavel.android.core.data.result.Success
import com.zalsavel.android.core.data.result.asFailure
import com.zalsavel.android.core.data.result.asSuccess

/**
 * Builds the sign-in server's authorize URIs and remembers the states they carry, so that only a
 * redirect answering one of them is taken (each state once).
 */
internal class OAuthUriManager(
    private val clientServicesRepository: ClientServicesRepository,
    private val clientDataProvider: ClientDataProvider,
    private val redirectUrl: String,
    private val authStorage: AuthStorage
) {
    fun createOAuthUri(spec: AuthUriSpec): Result<Uri, Throwable> {
        val base = when (val urls = clientServicesRepository.getServiceUrl(ClientServicesRepository.OAUTH2_SERVICE)) {
            is Success -> urls.value.urls.first()
            is Failure -> return urls.error.asFailure()
        }
        val state = spec.state.encode()
        val url = base.newBuilder()
            .addPathSegment("authorize")
            .addQueryParameter("response_type", "code")
            .addQueryParameter("client_id", clientDataProvider.clientInfo.clientId)
            .addQueryParameter("redirect_uri", redirectUrl)
            .addQueryParameter("scope", spec.scopes.joinToString(" "))
            .addQueryParameter("state", state)
            .addQueryParameter("ui_locales", clientDataProvider.clientInfo.locale)
            .apply {
                when {
                    spec.type == OAuthUriType.SIGNUP -> addQueryParameter("prompt", "create")
                    spec.forceLogin -> addQueryParameter("prompt", "login")
                }
            }
            .build()
        return when (val saved = saveIssuedStates(issuedStates() + state)) {
            is Success -> Uri.parse(url.toString()).asSuccess()
            is Failure -> saved.error.asFailure()
        }
    }

    /**
     * True, once, for a state this manager issued.
     */
    @Synchronized
    fun consumeState(state: String): Boolean {
        val issued = issuedStates()
        if (state !in issued) return false
        saveIssuedStates(issued - state)
        return true
    }

    fun clear() {
        authStorage.beginTransaction().apply { remove(KEY_STATES) }.commit()
    }

    private fun issuedStates(): List<String> = authStorage.getString(KEY_STATES)?.split('\n').orEmpty()

    // Only the latest states are kept; older sign-in pages can no longer complete.
    @Synchronized
    private fun saveIssuedStates(states: List<String>) =
        authStorage.beginTransaction().apply { putString(KEY_STATES, states.takeLast(MAX_STATES).joinToString("\n")) }.commit()

    private companion object {
        const val KEY_STATES = "oauthStates"
        const val MAX_STATES = 10
    }
}
