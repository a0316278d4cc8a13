/*
 * Implements TorlatroAuth as a facade that forwards each call to a collaborator held in
 * TorlatroAuthServices, such as the token manager, auth manager, repositories, sync manager and
 * executor. Construction has ordered side effects: the instance registers itself in
 * ServiceLocator, ties logout to refresh-token invalidation, then may schedule sync. Synchronous
 * members run on the caller's thread. Most async variants run the same call through
 * services.executor and turn a thrown error into null or a failure Result for the callback. Login
 * and verify instead start an auth task and attach the callback to that task's result.
 */
package com.zalsavel.android.auth

import com.zalsavel.android.auth.dto.ClientInfo
import com.zalsavel.android.auth.exceptions.UnauthorizedException
import com.zalsavel.android.auth.model.AuthData
import com.zalsavel.android.auth.model.OAuthTokens
import com.zalsavel.android.auth.model.ServiceUrls
import com.zalsavel.android.auth.repository.SyncAndCacheResult
import com.zalsavel.android.auth.tasks.RestoredAuthTaskResultInfo
import com.zalsavel.android.core.data.result.Result
import com.zalsavel.android.core.data.result.Success
import com.zalsavel.android.core.data.result.asFailure
import com.torlatro.android.entities.UserConfig

internal class TorlatroAuthImpl internal constructor(
    internal val services: TorlatroAuthServices
) : TorlatroAuth {

    // region Synchronous calls

    init {
        // Registration happens before the listener and sync setup below, so both are set up with
        // this instance already in ServiceLocator.
        registerInServiceLocator()

        services.tokenManager.addOnRefreshTokenInvalidatedListener {
            // Log out once the refresh token has been invalidated.
            logoutAsync()
        }

        // When autoInitSync is off, nothing is scheduled here and the caller must invoke initSync
        // itself.
        if (services.configuration.autoInitSync) {
            initSync()
        }
    }

    /**
     * Leaves exactly one TorlatroAuth entry in ServiceLocator: a second instance replaces the first
     * rather than being appended next to it.
     */
    private fun registerInServiceLocator() {
        // Replace any previously registered instance with this one.
        ServiceLocator.services.remove(TorlatroAuth::class.java)
        val info = ServiceInfo(0, this)
        // Right after the remove the key is absent, so a fresh list is created and this
        // ServiceInfo becomes its only element.
        if (!ServiceLocator.services.containsKey(TorlatroAuth::class.java)) {
            ServiceLocator.services[TorlatroAuth::class.java] = mutableListOf()
        }
        ServiceLocator.services[TorlatroAuth::class.java]?.add(info)
    }

    override fun getAccessTokenOrNull(scopes: Array<String>, exact: Boolean): String? {
        // exact picks getExactAccessToken over getAccessToken, and scopes are spread as varargs
        // into either call.
        return if (exact) {
            services.tokenManager.getExactAccessToken(*scopes)
        } else {
            services.tokenManager.getAccessToken(*scopes)
        }
    }

    override val clientInfo: ClientInfo get() {
        return services.clientDataProvider.clientInfo
    }

    /**
     * Each read goes to the token manager, and the value is not cached here.
     */
    override val oneTimeToken: Result<String, Throwable> get() {
        return services.tokenManager.oneTimeToken
    }

    override val refreshTokenOrNull: String? get() {
        return services.tokenManager.refreshToken
    }

    override fun getServiceUrls(service: String): Result<ServiceUrls, Throwable> {
        return services.clientServicesRepository.getServiceUrl(service)
    }

    override fun initSync() {
        services.syncManager.scheduleSync()
    }

    override val isLoggedIn: Boolean get() {
        return services.authManager.isLoggedIn()
    }

    override val isNativeLogin: Boolean get() {
        return services.tokenRepository.isNativeLogin
    }

    override fun logout(): Result<Unit, Throwable> {
        return services.authManager.logout()
    }

    override fun prepare(browserAuthTaskSpec: BrowserAuthTaskSpec) {
        // URI resolution and launcher preparation run on the executor. A non-Success result is
        // dropped, so the caller gets no signal that preparation was skipped.
        services.executor.execute({
            val browserUriFromSpec = services.authManager.getBrowserUriFromSpec(browserAuthTaskSpec)
            if (browserUriFromSpec is Success) {
                services.authWebLauncher.prepare(browserUriFromSpec.value)
            }
        })
    }

    override fun refreshAccessToken(): Result<OAuthTokens, Throwable> {
        return services.tokenManager.refreshAccessToken()
    }

    override fun registerAuthStateUpdateListener(listener: (AuthState) -> Unit) {
        services.authManager.registerAuthStateUpdateListener(listener)
    }

    override fun registerRestoredAuthTaskResultListener(onResult: (RestoredAuthTaskResultInfo) -> Unit) {
        services.authManager.registerRestoredAuthTaskResultListener(onResult)
    }

    override fun registerUserConfigUpdateListener(listener: (UserConfig) -> Unit) {
        services.userConfigRepository.registerUserConfigUpdateListener(listener)
    }

    override fun unregisterAuthStateUpdateListener(listener: (AuthState) -> Unit) {
        services.authManager.unregisterAuthStateUpdateListener(listener)
    }

    override fun unregisterRestoredAuthTaskResultListener(onResult: (RestoredAuthTaskResultInfo) -> Unit) {
        services.authManager.unregisterRestoredAuthTaskResultListener(onResult)
    }

    override fun unregisterUserConfigUpdateListener(listener: (UserConfig) -> Unit) {
        services.userConfigRepository.unregisterUserConfigUpdateListener(listener)
    }

    // endregion

    // region Asynchronous calls

    override fun getAccessTokenOrNullAsync(
        scopes: Array<String>,
        exact: Boolean,
        onComplete: (String?) -> Unit
    ) {
        // A thrown error is reported as null, so the callback cannot tell a failure apart from
        // having no token.
        services.executor.execute(
            { getAccessTokenOrNull(scopes, exact) },
            onComplete = onComplete,
            onError = { onComplete(null) }
        )
    }

    override fun getOneTimeTokenAsync(onResult: (Result<String, Throwable>) -> Unit) {
        // The property reference makes the executor read oneTimeToken on its own thread, and a
        // thrown error is wrapped as a failure Result.
        services.executor.execute(
            services.tokenManager::oneTimeToken,
            onComplete = onResult,
            onError = { onResult(it.asFailure()) }
        )
    }

    override fun getRefreshTokenOrNullAsync(onComplete: (String?) -> Unit) {
        // This bound reference reads refreshTokenOrNull on the executor, and errors collapse to
        // null just as they do for access tokens.
        services.executor.execute(
            ::refreshTokenOrNull,
            onComplete = onComplete,
            onError = { onComplete(null) }
        )
    }

    override fun getServiceUrlsAsync(
        service: String,
        onComplete: (Result<ServiceUrls, Throwable>) -> Unit
    ) {
        services.executor.execute(
            { getServiceUrls(service) },
            onComplete = onComplete,
            onError = { onComplete(it.asFailure()) }
        )
    }

    override fun logoutAsync(onComplete: (Result<Unit, Throwable>) -> Unit) {
        // This call is handed to authManager directly rather than wrapped in services.executor
        // like the other async calls.
        services.authManager.logoutAsync(onComplete)
    }

    override fun refreshAccessTokenAsync(onComplete: (Result<OAuthTokens, Throwable>) -> Unit) {
        services.executor.execute(
            ::refreshAccessToken,
            onComplete = onComplete
        )
    }

    // endregion

    // region Async tasks calls

    override fun syncUserConfig(force: Boolean, onResult: (Result<UserConfig, Throwable>) -> Unit) {
        // force goes into SyncAndCacheResult, which is passed as the policy argument of
        // getUserConfig. The userConfig property uses the no-argument overload instead.
        services.executor.execute(
            { services.userConfigRepository.getUserConfig(SyncAndCacheResult(force)) },
            onComplete = onResult,
            onError = { onResult(it.asFailure()) }
        )
    }

    override fun login(loginSpec: LoginSpec, onResult: (Result<AuthData, Throwable>) -> Unit) {
        // login returns right after starting the task, and the outcome reaches onResult only
        // through the task's result listener.
        val authTask = services.authManager.startAuthTask(loginSpec)
        authTask.registerResultListener(onResult)
    }

    override fun verify(verifySpec: VerifySpec, onResult: (Result<AuthData, Throwable>) -> Unit) {
        // This follows the same task-and-listener path as login, using a VerifySpec.
        val authTask = services.authManager.startAuthTask(verifySpec)
        authTask.registerResultListener(onResult)
    }

    // endregion

    override val userConfig: Result<UserConfig, Throwable> get() {
        // When logged out, the repository is never queried and the result is an
        // UnauthorizedException failure.
        return if (isLoggedIn)
            services.userConfigRepository.getUserConfig()
        else
            UnauthorizedException().asFailure()
    }

    override fun getUserConfigAsync(onResult: (Result<UserConfig, Throwable>) -> Unit) {
        // Unlike the userConfig property, this path does not check isLoggedIn. It calls the
        // repository's getUserConfig on the executor directly.
        services.executor.execute(
            services.userConfigRepository::getUserConfig,
            onComplete = onResult,
            onError = { onResult(it.asFailure()) }
        )
    }
}
