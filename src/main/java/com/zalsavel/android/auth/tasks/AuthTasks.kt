package com.zalsavel.android.auth.tasks

import com.zalsavel.android.auth.AuthUriSpec
import com.zalsavel.android.auth.CredentialsLoginSpec
import com.zalsavel.android.auth.OAuthBrowserLoginSpec
import com.zalsavel.android.auth.OAuthUriType
import com.zalsavel.android.auth.TokenLoginSpec
import com.zalsavel.android.auth.TorlatroAuthServices
import com.zalsavel.android.auth.VerifySpec

internal class OAuthLoginTask(id: String, services: TorlatroAuthServices) : AbstractAuthTask<OAuthBrowserLoginSpec>(id, services) {
    fun getAuthUriSpec(spec: OAuthBrowserLoginSpec) = AuthUriSpec(
        OAuthTasksKt.getAuthUriType(spec),
        spec.scopes,
        OAuthState(taskId, OAuthLoginTask::class, spec.activity::class),
        forceLogin = false
    )

    override fun start(spec: OAuthBrowserLoginSpec) = launch(spec.activity, getAuthUriSpec(spec), spec.toolbarColor)

    override fun resume(code: String) = exchangeCode(code, nativeLogin = false)
}

/**
 * Step-up: the user signs in again (the server must not reuse a session) for the spec's scopes.
 */
internal class VerifyTask(id: String, services: TorlatroAuthServices) : AbstractAuthTask<VerifySpec>(id, services) {
    fun getAuthUriSpec(spec: VerifySpec) = AuthUriSpec(
        OAuthUriType.LOGIN,
        spec.scopes,
        OAuthState(taskId, VerifyTask::class, spec.activity::class),
        forceLogin = true
    )

    override fun start(spec: VerifySpec) = launch(spec.activity, getAuthUriSpec(spec), spec.toolbarColor)

    override fun resume(code: String) = exchangeCode(code, services.tokenRepository.isNativeLogin)
}

internal class TokenLoginTask(id: String, services: TorlatroAuthServices) : AbstractAuthTask<TokenLoginSpec>(id, services) {
    override fun start(spec: TokenLoginSpec) = exchange(
        mapOf("grant_type" to TOKEN_EXCHANGE, "subject_token" to spec.token, "scope" to spec.scopes.joinToString(" ")),
        nativeLogin = true
    )

    private companion object {
        const val TOKEN_EXCHANGE = "urn:ietf:params:oauth:grant-type:token-exchange"
    }
}

internal class CredentialsLoginTask(id: String, services: TorlatroAuthServices) : AbstractAuthTask<CredentialsLoginSpec>(id, services) {
    override fun start(spec: CredentialsLoginSpec) = exchange(
        mapOf("grant_type" to "password", "username" to spec.username, "password" to spec.password, "scope" to spec.scopes.joinToString(" ")),
        nativeLogin = true
    )
}
