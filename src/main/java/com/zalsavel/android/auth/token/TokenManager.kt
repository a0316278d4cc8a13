package com.zalsavel.android.auth.token

import com.zalsavel.android.auth.ClientDataProvider
import com.zalsavel.android.auth.exceptions.HttpException
import com.zalsavel.android.auth.exceptions.InvalidRefreshTokenException
import com.zalsavel.android.auth.exceptions.UnauthorizedException
import com.zalsavel.android.auth.model.OAuthTokens
import com.zalsavel.android.auth.model.mapper.OAuthTokensMapper
import com.zalsavel.android.auth.services.ApiService
import com.zalsavel.android.auth.services.ClientServicesRepository
import com.zalsavel.android.auth.storage.AuthStorage
import com.zalsavel.android.core.data.result.Failure
import com.zalsavel.android.core.data.result.Result
import com.zalsavel.android.core.data.result.Success
import com.zalsavel.android.core.data.result.asFailure
import com.zalsavel.android.core.data.result.asSuccess
import okhttp3.HttpUrl
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Gets tokens from the token endpoint, keeps them, and refreshes an expired access token. When the
 * server rejects the refresh token, the listeners are told (the SDK then logs out) and
 * InvalidRefreshTokenException is the result.
 */
internal class TokenManager(
    private val apiService: ApiService,
    private val tokenRepository: TokenRepository,
    private val authStorage: AuthStorage,
    private val clientServicesRepository: ClientServicesRepository,
    private val clientDataProvider: ClientDataProvider
) {
    private val mapper = OAuthTokensMapper()
    private val invalidatedListeners = CopyOnWriteArrayList<() -> Unit>()

    // Access tokens for an exact set of scopes other than the stored token's, dropped whenever
    // the stored tokens change.
    private val exactTokens = ConcurrentHashMap<Set<String>, OAuthTokens>()

    val refreshToken: String?
        get() = tokenRepository.tokens?.refreshToken

    val oneTimeToken: Result<String, Throwable>
        get() = attempt {
            val accessToken = getAccessToken() ?: return@attempt UnauthorizedException().asFailure()
            when (val response = apiService.oneTimeToken(oauthUrl("one-time-token"), accessToken)) {
                is Success -> response.value.token.asSuccess()
                is Failure -> response.error.asFailure()
            }
        }

    fun addOnRefreshTokenInvalidatedListener(listener: () -> Unit) {
        invalidatedListeners += listener
    }

    /**
     * The stored tokens, refreshed first when the access token has expired.
     */
    fun getTokens(spec: DefaultGetTokensSpec): Result<OAuthTokens, Throwable> {
        val stored = tokenRepository.tokens ?: return UnauthorizedException().asFailure()
        val tokens = if (stored.isExpired) {
            when (val refreshed = refreshAccessToken()) {
                is Success -> refreshed.value
                is Failure -> return refreshed.error.asFailure()
            }
        } else {
            stored
        }
        return if (tokens.scopes.containsAll(spec.scopes)) tokens.asSuccess()
        else IllegalStateException("Access token lacks scopes ${spec.scopes - tokens.scopes.toSet()}").asFailure()
    }

    /**
     * An access token carrying at least scopes; null when logged out or none can be had.
     */
    fun getAccessToken(vararg scopes: String): String? =
        getTokens(DefaultGetTokensSpec.Builder().apply { this.scopes = scopes.toList() }.build()).accessTokenOrNull()

    /**
     * An access token carrying exactly scopes, asked for with the refresh token when the stored
     * one carries others.
     */
    fun getExactAccessToken(vararg scopes: String): String? {
        val wanted = scopes.toSet()
        val tokens = when (val stored = getTokens(DefaultGetTokensSpec.Builder().build())) {
            is Success -> stored.value
            is Failure -> return stored.accessTokenOrNull()
        }
        if (tokens.scopes.toSet() == wanted) return tokens.accessToken
        exactTokens[wanted]?.takeUnless { it.isExpired }?.let { return it.accessToken }
        val refreshToken = tokens.refreshToken ?: return null
        val form = mapOf("grant_type" to "refresh_token", "refresh_token" to refreshToken, "scope" to wanted.joinToString(" "))
        return when (val exact = requestTokens(form)) {
            is Success -> exact.value.also { exactTokens[wanted] = it }.accessToken
            is Failure -> null
        }
    }

    @Synchronized
    fun refreshAccessToken(): Result<OAuthTokens, Throwable> {
        val refreshToken = refreshToken ?: return UnauthorizedException().asFailure()
        return when (val response = requestTokens(mapOf("grant_type" to "refresh_token", "refresh_token" to refreshToken))) {
            is Success -> response.value.let {
                save(OAuthTokens(it.accessToken, it.refreshToken ?: refreshToken, it.expirationDate, it.scopes), tokenRepository.isNativeLogin)
            }
            is Failure -> {
                val error = response.error
                if (error is HttpException && (error.code == 400 || error.code == 401)) {
                    exactTokens.clear()
                    invalidatedListeners.forEach { it() }
                    InvalidRefreshTokenException("The sign-in server rejected the refresh token").asFailure()
                } else {
                    error.asFailure()
                }
            }
        }
    }

    /**
     * Asks the token endpoint with a login grant and stores what it gives.
     */
    fun login(form: Map<String, String>, nativeLogin: Boolean): Result<OAuthTokens, Throwable> =
        when (val response = requestTokens(form)) {
            is Success -> save(response.value, nativeLogin)
            is Failure -> response.error.asFailure()
        }

    fun applyClearToTransaction(transaction: AuthStorage.Transaction) {
        tokenRepository.applyClearToTransaction(transaction)
        exactTokens.clear()
    }

    private fun save(tokens: OAuthTokens, nativeLogin: Boolean): Result<OAuthTokens, Throwable> {
        val transaction = authStorage.beginTransaction()
        tokenRepository.applySaveToTransaction(transaction, tokens, nativeLogin)
        exactTokens.clear()
        return when (val committed = transaction.commit()) {
            is Success -> tokens.asSuccess()
            is Failure -> committed.error.asFailure()
        }
    }

    private fun requestTokens(form: Map<String, String>): Result<OAuthTokens, Throwable> = attempt {
        when (val response = apiService.requestTokens(oauthUrl("token"), form + ("client_id" to clientDataProvider.clientInfo.clientId))) {
            is Success -> mapper.map(response.value).asSuccess()
            is Failure -> response.error.asFailure()
        }
    }

    private fun oauthUrl(path: String): HttpUrl = when (val urls = clientServicesRepository.getServiceUrl(ClientServicesRepository.OAUTH2_SERVICE)) {
        is Success -> urls.value.urls.first().newBuilder().addPathSegment(path).build()
        is Failure -> throw urls.error
    }

    // Failures other than a rejected refresh token read as no token.
    private fun Result<OAuthTokens, Throwable>.accessTokenOrNull(): String? = when (this) {
        is Success -> value.accessToken
        is Failure -> if (error is InvalidRefreshTokenException) throw error else null
    }

    private inline fun <T> attempt(block: () -> Result<T, Throwable>): Result<T, Throwable> = try {
        block()
    } catch (e: Exception) {
        e.asFailure()
    }
}
