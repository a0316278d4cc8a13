package com.zalsavel.android.auth

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Binder
import android.os.Looper
import com.torlatro.android.entities.TssOptInOut
import com.torlatro.android.entities.UserConfig
import com.torlatro.sdk.ui.waitUntil
import com.zalsavel.android.auth.dto.decodeAsJwtOrNull
import com.zalsavel.android.auth.exceptions.HttpException
import com.zalsavel.android.auth.exceptions.InvalidRefreshTokenException
import com.zalsavel.android.auth.exceptions.UnauthorizedException
import com.zalsavel.android.auth.model.AuthData
import com.zalsavel.android.core.data.result.Failure
import com.zalsavel.android.core.data.result.Result
import com.zalsavel.android.core.data.result.Success
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.SignInServer

@RunWith(RobolectricTestRunner::class)
class TorlatroAuthTest {

    private lateinit var server: SignInServer
    private val context: Context = RuntimeEnvironment.getApplication()
    private val host: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @Before
    fun startServer() {
        server = SignInServer().apply { addUser("ann", "secret") }
    }

    @After
    fun stopServer() = server.close()

    private fun configuration(autoInitSync: Boolean = false) = TorlatroAuth.Configuration.builder()
        .setContext(context)
        .setAppName("seeyoufood")
        .setRedirectUrl("seeyoufood://oauth/callback")
        .setBackendEnvironment(server.environment())
        .setAutoInitSync(autoInitSync)
        .build()

    private fun newAuth(): TorlatroAuth = TorlatroAuthImpl(TorlatroAuthServices(configuration()))

    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        var result: Any? = NONE
        start { result = it }
        waitUntil { result !== NONE }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    private fun <V> Result<V, Throwable>.value(): V = when (this) {
        is Success -> value
        is Failure -> throw AssertionError("expected success", error)
    }

    private fun credentialsLogin(auth: TorlatroAuth, vararg scopes: String) =
        await<Result<AuthData, Throwable>> { auth.login(CredentialsLoginSpec("ann", "secret", scopes.toList()), it) }

    /**
     * What the browser does: OAuthActivity opens the authorize URI, the stand-in answers with its
     * redirect, and the redirect comes back to OAuthActivity. Gives the redirect URI.
     */
    private fun signInInBrowser(redirectOf: (String) -> String = { it }): String {
        waitUntil { shadowOf(host).peekNextStartedActivity() != null }
        val container = Robolectric.buildActivity(OAuthActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val browser = shadowOf(container.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        container.pause().stop()
        val redirect = redirectOf(server.follow(browser.dataString!!))
        container.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).restart().start().resume()
        assertTrue(container.get().isFinishing)
        return redirect
    }

    private fun tokenRequests() = server.requests.count { it == "POST /token" }

    @Test
    fun initGivesTheInstanceLoggedOut() {
        TorlatroAuth.init(configuration())
        val auth = TorlatroAuth.instance

        val states = mutableListOf<AuthState>()
        auth.registerAuthStateUpdateListener { states += it }

        assertSame(auth, ServiceLocator.locate(TorlatroAuth::class.java))
        waitUntil { states.last() == AuthState.LOGGED_OUT }
        assertFalse(auth.isLoggedIn)
        assertTrue((auth.userConfig as Failure).error is UnauthorizedException)
    }

    @Test
    fun browserLoginRedirectsThroughOAuthActivityAndLogsIn() {
        val auth = newAuth()
        val states = mutableListOf<AuthState>()
        auth.registerAuthStateUpdateListener { state ->
            assertSame(Looper.getMainLooper(), Looper.myLooper())
            states += state
        }
        var result: Result<AuthData, Throwable>? = null

        auth.login(OAuthBrowserLoginSpec(host, listOf("payments", "profile"))) { result = it }
        signInInBrowser()
        waitUntil { result != null && states.last() == AuthState.LOGGED_IN }

        assertEquals(listOf("payments", "profile"), result!!.value().scopes)
        assertEquals(AuthState.LOGGING_IN, states[states.lastIndex - 1])
        assertTrue(auth.isLoggedIn)
        assertFalse(auth.isNativeLogin)
        assertTrue(server.requests.any { it.startsWith("GET /authorize?response_type=code&client_id=seeyoufood&redirect_uri=seeyoufood") })
    }

    @Test
    fun redirectIsTakenOnlyWithTheStateThatWasSentAndOnlyOnce() {
        val auth = newAuth()
        var result: Result<AuthData, Throwable>? = null
        auth.login(OAuthBrowserLoginSpec(host, listOf("payments"))) { result = it }

        val delivered = signInInBrowser { redirect ->
            // a state for the same task but not the one sent
            val state = Uri.parse(redirect).getQueryParameter("state")!!
            val forged = state.fromBase64().replace(Regex("\"nonce\":\"[^\"]*\""), "\"nonce\":\"guessed\"").toBase64()
            redirect.replace(state, forged)
        }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(result)
        assertEquals(0, tokenRequests())
        assertTrue(delivered.contains("code="))

        // the genuine redirect still completes the waiting task, and a replay of it is ignored
        val real = server.requests.last { it.startsWith("GET /authorize") }
        val redirect = server.follow(server.baseUrl + real.removePrefix("GET "))
        repeat(2) {
            Robolectric.buildActivity(OAuthActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup()
        }
        waitUntil { result != null }
        assertEquals(listOf("payments"), result!!.value().scopes)
        assertEquals(1, tokenRequests())
    }

    @Test
    fun credentialsAndTokenLoginAreNativeLogins() {
        val auth = newAuth()
        val refused = await<Result<AuthData, Throwable>> { auth.login(CredentialsLoginSpec("ann", "wrong", listOf("payments")), it) }
        assertEquals(400, ((refused as Failure).error as HttpException).code)
        assertFalse(auth.isLoggedIn)

        assertEquals(listOf("payments"), credentialsLogin(auth, "payments").value().scopes)
        assertTrue(auth.isNativeLogin)
        val oneTimeToken = await<Result<String, Throwable>> { auth.getOneTimeTokenAsync(it) }.value()

        val other = newAuth()
        other.logout()
        val login = await<Result<AuthData, Throwable>> { other.login(TokenLoginSpec(oneTimeToken, listOf("payments")), it) }
        assertEquals(listOf("payments"), login.value().scopes)
        assertTrue(other.isLoggedIn)
        assertTrue(other.isNativeLogin)
    }

    @Test
    fun verifySignsInAgainForMoreScopes() {
        val auth = newAuth()
        credentialsLogin(auth, "payments")
        assertNull(auth.getAccessTokenOrNull(arrayOf("refunds")))
        var result: Result<AuthData, Throwable>? = null

        auth.verify(VerifySpec(host, listOf("payments", "refunds"))) { result = it }
        signInInBrowser()
        waitUntil { result != null }

        assertEquals(listOf("payments", "refunds"), result!!.value().scopes)
        assertTrue(server.requests.any { it.startsWith("GET /authorize") && it.contains("prompt=login") })
        assertTrue(auth.getAccessTokenOrNull(arrayOf("refunds")) != null)
        assertTrue(auth.isNativeLogin)
    }

    @Test
    fun logoutUploadsTheLogThenClearsTokensConfigAndUserId() {
        val auth = newAuth()
        auth.login(OAuthBrowserLoginSpec(host, listOf("payments"))) { }
        signInInBrowser()
        waitUntil { auth.isLoggedIn }
        auth.userConfig.value()
        val preferences = context.getSharedPreferences("torlatro-auth", Context.MODE_PRIVATE)
        assertTrue(preferences.all.keys.containsAll(listOf("tokens", "userConfig", "canonicalUserUuid")))
        val states = mutableListOf<AuthState>()
        auth.registerAuthStateUpdateListener { states += it }

        await<Result<Unit, Throwable>> { auth.logoutAsync(it) }.value()
        waitUntil { server.uploads.isNotEmpty() && states.last() == AuthState.LOGGED_OUT }

        assertTrue(states.contains(AuthState.LOGGING_OUT))
        assertTrue(server.uploads.single(), server.uploads.single().contains("Launching browser with URI"))
        assertEquals(emptySet<String>(), preferences.all.keys.intersect(setOf("tokens", "userConfig", "canonicalUserUuid", "nativeLogin")))
        assertNull(auth.refreshTokenOrNull)
        assertFalse(auth.isLoggedIn)
        assertTrue((auth.userConfig as Failure).error is UnauthorizedException)
    }

    @Test
    fun expiredAccessTokenIsRefreshedBeforeUse() {
        val auth = newAuth()
        server.accessTokenLifetimeSeconds = 0
        val expired = credentialsLogin(auth, "payments", "refunds").value().accessToken
        server.accessTokenLifetimeSeconds = 3600

        val fresh = auth.getAccessTokenOrNull(arrayOf("payments"))

        assertNotEquals(expired, fresh)
        assertEquals(2, tokenRequests())
        assertEquals(fresh, auth.getAccessTokenOrNull(arrayOf("payments")))
        assertNull(auth.getAccessTokenOrNull(arrayOf("admin")))
        assertEquals(2, tokenRequests())

        // exact: a token with just the scopes asked for, asked for once
        val exact = auth.getAccessTokenOrNull(arrayOf("payments"), true)
        assertEquals(listOf("payments"), decodeAsJwtOrNull(exact!!)!!.scopes)
        assertEquals(exact, auth.getAccessTokenOrNull(arrayOf("payments"), true))
        assertEquals(3, tokenRequests())
    }

    @Test
    fun rejectedRefreshTokenGivesInvalidRefreshTokenAndLogsOut() {
        val auth = newAuth()
        credentialsLogin(auth, "payments")
        server.revokeRefreshTokens()

        val refreshed = auth.refreshAccessToken()

        assertTrue((refreshed as Failure).error is InvalidRefreshTokenException)
        waitUntil { !auth.isLoggedIn }
    }

    @Test
    fun userConfigIsMappedCachedAndSyncedByHash() {
        val auth = newAuth()
        credentialsLogin(auth, "payments")
        val updates = mutableListOf<UserConfig>()
        auth.registerUserConfigUpdateListener { updates += it }

        val config = await<Result<UserConfig, Throwable>> { auth.getUserConfigAsync(it) }.value()

        val info = config.userInfo
        assertEquals("ann", info.username)
        assertEquals("EUR", info.currency.code)
        assertEquals("de_DE", info.terminalLocale.toString())
        assertEquals(listOf("A"), info.availableTaxCodes.map { it.code })
        assertTrue(info.organizationSettings!!.invoiceSettings.isEnabled)
        assertEquals(TssOptInOut.OPT_IN, info.organizationSettings!!.cashRegisterSettings.tss)
        assertEquals(500000L, config.transactionConfig.entries.getValue("CARD").maxTransactionAmount)
        waitUntil { updates.size == 1 }

        await<Result<UserConfig, Throwable>> { auth.syncUserConfig(false, it) }.value()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, updates.size)
        assertTrue(server.requests.last(), server.requests.last().contains("userInfoHash=${config.userInfoHash}"))

        server.changeUserInfo("ann", mapOf("publicName" to "Ann's bakery"))
        val synced = await<Result<UserConfig, Throwable>> { auth.syncUserConfig(false, it) }.value()
        assertEquals("Ann's bakery", synced.userInfo.publicName)
        waitUntil { updates.size == 2 }
        assertEquals("Ann's bakery", updates.last().userInfo.publicName)
    }

    @Test
    fun serviceUrlsComeFromTheServerElseFromTheFallbackTable() {
        assertEquals("${server.baseUrl}/api", newAuth().getServiceUrls("API").value().urls.single().toString().removeSuffix("/"))

        server.servicesAvailable = false
        val auth = newAuth()

        assertEquals("${server.baseUrl}/", auth.getServiceUrls("API").value().urls.single().toString())
        assertEquals("${server.baseUrl}/", auth.getServiceUrls("CARD_PAYMENT").value().urls.single().toString())
        assertTrue(auth.getServiceUrls("NO_SUCH_SERVICE") is Failure)
    }

    @Test
    fun initSyncFetchesTheUserConfigInTheBackground() {
        val auth = newAuth()
        credentialsLogin(auth, "payments")
        val updates = mutableListOf<UserConfig>()
        auth.registerUserConfigUpdateListener { updates += it }

        auth.initSync()

        waitUntil { updates.isNotEmpty() }
        assertEquals("ann", updates.single().userInfo.username)
        assertTrue(server.requests.any { it.startsWith("GET /api/user-config") })
    }

    @Test
    fun prepareReleasesTheCustomTabsBindingsItMakes() {
        val chrome = ComponentName("com.android.chrome", "Tabs")
        shadowOf(context.packageManager).addResolveInfoForIntent(
            Intent("android.support.customtabs.action.CustomTabsService").setPackage(chrome.packageName),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = chrome.packageName; name = chrome.className } },
        )
        val app = shadowOf(context as Application)
        app.setComponentNameAndServiceForBindService(chrome, Binder())

        // the launcher warms up when made, and prepare binds once more before either connects
        newAuth().prepare(OAuthBrowserLoginSpec(host, listOf("payments")))
        waitUntil { app.unboundServiceConnections.size >= 2 }
        assertEquals(emptyList<ServiceConnection>(), app.boundServiceConnections)
    }

    private companion object {
        val NONE = Any()
    }
}
