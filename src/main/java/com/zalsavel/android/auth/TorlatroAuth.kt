/*
 * Declares the authentication contract that callers use for login, logout, token access, user
 * configuration and service URLs, together with the configuration object and the process-wide
 * singleton that supplies an implementation. Callers build a Configuration through its Builder,
 * pass it once to init, and then read instance. init wraps the configuration in
 * TorlatroAuthServices and hands that to TorlatroAuthImpl. Many operations come in blocking and
 * callback pairs, and listeners report auth-state, user-config and restored-task changes.
 */
package com.zalsavel.android.auth

import android.content.Context
import com.zalsavel.android.auth.dto.ClientInfo
import com.zalsavel.android.auth.log.AggregateLogger
import com.zalsavel.android.auth.log.LogcatLogger
import com.zalsavel.android.auth.log.Logger
import com.zalsavel.android.auth.model.AuthData
import com.zalsavel.android.auth.model.OAuthTokens
import com.zalsavel.android.auth.model.ServiceUrls
import com.zalsavel.android.auth.tasks.RestoredAuthTaskResultInfo
import com.zalsavel.android.core.data.result.Result
import com.torlatro.android.entities.UserConfig
import http.HttpClient
import http.buildHttpClient
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.util.Locale

interface TorlatroAuth {

    val isLoggedIn: Boolean
    val isNativeLogin: Boolean
    /**
     * Defaults to false, so an implementation reports true only if it overrides this getter.
     */
    val isLoggedInAs: Boolean
        get() = false

    fun login(spec: LoginSpec, callback: (Result<AuthData, Throwable>) -> Unit)
    fun logout(): Result<Unit, Throwable>
    /**
     * The callback defaults to an empty lambda, so callers may fire and forget, while logout
     * returns the same Result type synchronously.
     */
    fun logoutAsync(callback: (Result<Unit, Throwable>) -> Unit = {})

    fun prepare(spec: BrowserAuthTaskSpec)
    fun verify(spec: VerifySpec, callback: (Result<AuthData, Throwable>) -> Unit)

    fun getOneTimeTokenAsync(callback: (Result<String, Throwable>) -> Unit)
    val oneTimeToken: Result<String, Throwable>

    fun getRefreshTokenOrNullAsync(callback: (String?) -> Unit)
    val refreshTokenOrNull: String?
    fun getAccessTokenOrNullAsync(scopes: Array<String>, refresh: Boolean = false, callback: (accessToken: String?) -> Unit)
    fun getAccessTokenOrNull(scopes: Array<String>, refresh: Boolean = false): String?
    fun refreshAccessToken(): Result<OAuthTokens, Throwable>
    fun refreshAccessTokenAsync(callback: (Result<OAuthTokens, Throwable>) -> Unit)

    val clientInfo: ClientInfo
    val userConfig: Result<UserConfig, Throwable>
    fun getUserConfigAsync(callback: (Result<UserConfig, Throwable>) -> Unit)

    fun getServiceUrls(zuuid: String): Result<ServiceUrls, Throwable>
    fun getServiceUrlsAsync(zuuid: String, callback: (Result<ServiceUrls, Throwable>) -> Unit)
    fun initSync()
    fun syncUserConfig(force: Boolean = false, callback: (Result<UserConfig, Throwable>) -> Unit = {})
    fun registerAuthStateUpdateListener(listener: (AuthState) -> Unit)
    fun unregisterAuthStateUpdateListener(listener: (AuthState) -> Unit)
    fun registerUserConfigUpdateListener(listener: (UserConfig) -> Unit)
    fun unregisterUserConfigUpdateListener(listener: (UserConfig) -> Unit)

    fun registerRestoredAuthTaskResultListener(listener: (restoredAuthTaskResultInfo: RestoredAuthTaskResultInfo) -> Unit)
    fun unregisterRestoredAuthTaskResultListener(listener: (restoredAuthTaskResultInfo: RestoredAuthTaskResultInfo) -> Unit)

    /**
     * Holds everything the implementation needs. Every property is a val, so each reference is
     * fixed once the object is constructed.
     */
    class Configuration constructor(
        val context: Context,
        val appName: String,
        val redirectUrl: String,
        val autoInitSync: Boolean,
        val appLocale: Locale,
        val httpClient: HttpClient,
        val logger: Logger,
        val backendEnvironment: BackendEnvironment) {

        // Mutable, chainable collector. Each setter assigns one field and returns this, so calls
        // can be chained before build.
        class Builder {

            /**
             * Starts with a Logcat sink, and addLogger adds to this same object. build passes this
             * reference rather than a copy, so the built Configuration holds this AggregateLogger
             * instance.
             */
            private val logger = AggregateLogger(LogcatLogger())

            var context: Context? = null
            var autoInitSync: Boolean = true
            var appName: String? = null
            var redirectUrl: String? = null
            var appLocale: Locale = Locale.getDefault()
            /**
             * When setHttpClient is never called, this client from buildHttpClient with an empty
             * configuration block is used.
             */
            var httpClient: HttpClient = buildHttpClient { }
            var backendEnvironment: BackendEnvironment? = null

            fun setContext(context: Context): Builder {
                this.context = context
                return this
            }

            fun setAutoInitSync(autoInitSync: Boolean): Builder {
                this.autoInitSync = autoInitSync
                return this
            }

            fun setAppName(appName: String): Builder {
                this.appName = appName
                return this
            }

            fun setRedirectUrl(redirectUrl: String): Builder {
                this.redirectUrl = redirectUrl
                return this
            }

            fun setAppLocale(appLocale: Locale): Builder {
                this.appLocale = appLocale
                return this
            }

            fun setHttpClient(httpClient: HttpClient): Builder {
                this.httpClient = httpClient
                return this
            }

            fun setBackendEnvironment(backendEnvironment: BackendEnvironment): Builder {
                this.backendEnvironment = backendEnvironment
                return this
            }

            fun addLogger(logger: Logger): Builder {
                this.logger.add(logger)
                return this
            }

            /**
             * Four fields have no default and are checked in a fixed order: context, backend
             * environment, app name, then redirect URL. The first null one throws
             * IllegalArgumentException with its own message. For example, a builder given only a
             * context fails on the environment check, even though appName is also missing.
             * autoInitSync, appLocale and httpClient always hold values.
             */
            fun build(): Configuration {
                val context = context ?: throw IllegalArgumentException("context must not be null")
                val backendEnvironment = backendEnvironment ?: throw IllegalArgumentException("environment must not be null")
                val appName = appName ?: throw IllegalArgumentException("appName must not be null")
                val redirectUrl = redirectUrl ?: throw IllegalArgumentException("redirectUrl must not be null")
                return Configuration(
                    context,
                    appName,
                    redirectUrl,
                    autoInitSync,
                    appLocale,
                    httpClient,
                    logger,
                    backendEnvironment
                )
            }
        }

        companion object {

            fun builder(): Builder {
                return Builder()
            }
        }
    }

    companion object {

        /**
         * Volatile, so a thread that reads instance without taking the lock sees the object
         * written inside the synchronized init.
         */
        @Volatile
        private var _instance: TorlatroAuth? = null

        /**
         * Throws IllegalStateException until init has completed once, and never returns null.
         */
        val instance: TorlatroAuth
            get() {
                return _instance ?: throw IllegalStateException("Not initialized yet, call init() before accessing instance")
            }

        /**
         * The security exceptions are declared so that Java callers must catch them. If
         * construction throws, _instance stays null and init can be called again.
         */
        @Synchronized
        @Throws(
            KeyManagementException::class,
            KeyStoreException::class,
            NoSuchAlgorithmException::class,
            NoSuchProviderException::class
        )
        fun init(configuration: Configuration) {
            // Only the first successful call creates the implementation. Later calls return
            // without effect, so any configuration they pass is ignored.
            if (_instance == null) {
                _instance = TorlatroAuthImpl(TorlatroAuthServices(configuration))
            }
        }

    }
}
