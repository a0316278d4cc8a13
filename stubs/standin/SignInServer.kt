package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.zalsavel.android.auth.BackendEnvironment
import com.zalsavel.android.auth.model.FallbackUrlsKt
import com.zalsavel.android.auth.model.ServiceUrls
import com.zalsavel.android.serialization.JsonSerializer
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.io.Closeable
import java.math.BigDecimal
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Stand-in for the sign-in (OAuth) server the auth SDK talks to: an HTTP server on this machine
 * (127.0.0.1). Endpoints are matched by their last path segment, so any service base URL works:
 * - GET  authorize: redirects (302) to redirect_uri with a new code and the state unchanged; the
 *   user is login_hint, else the first user added.
 * - POST token: grant_type authorization_code, password, refresh_token (scope may narrow the
 *   granted scopes) or token exchange (subject_token = a one-time token). It issues an HS256 JWT
 *   access token (claims sub, scopes, iat, exp), a refresh token and expires_in; a code,
 *   password or token it did not issue gives 400 invalid_grant.
 * - POST one-time-token (Bearer): a single-use token for the caller's user and scopes.
 * - GET  user-config (Bearer): the user's config; 304 when both hash query parameters are current.
 * - GET  services: the service base URLs, all on this server (503 while servicesAvailable is off).
 * - POST logs (Bearer, multipart): keeps each upload in uploads.
 * Every request line is kept in requests.
 * Run: java -cp target/classes:<kotlin-stdlib, okhttp> standin.SignInServer [port] [user password]
 */
class SignInServer(port: Int = 0) : Closeable {
    private class Grant(val user: String, val scopes: List<String>, val clientId: String?, val redirectUri: String?)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val key = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private val users = ConcurrentHashMap<String, String>()
    private val userInfoChanges = ConcurrentHashMap<String, Map<String, Any?>>()
    private val codes = ConcurrentHashMap<String, Grant>()
    private val refreshTokens = ConcurrentHashMap<String, Grant>()
    private val oneTimeTokens = ConcurrentHashMap<String, Grant>()

    val requests = CopyOnWriteArrayList<String>()
    val uploads = CopyOnWriteArrayList<String>()

    @Volatile
    var accessTokenLifetimeSeconds = 3600

    @Volatile
    var servicesAvailable = true

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            try {
                requests += "${exchange.requestMethod} ${exchange.requestURI}"
                handle(exchange)
            } catch (e: Exception) {
                exchange.reply(500, "{\"error\":\"server_error\"}")
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    fun addUser(username: String, password: String) {
        users[username] = password
    }

    /**
     * Changes fields of the user's userInfo in the config the server gives from now on.
     */
    fun changeUserInfo(username: String, changes: Map<String, Any?>) {
        userInfoChanges.merge(username, changes) { old, new -> old + new }
    }

    fun revokeRefreshTokens() = refreshTokens.clear()

    /**
     * An environment whose every service is on this server.
     */
    fun environment() = BackendEnvironment(FallbackUrlsKt.prodFallbackUrls().mapValues { ServiceUrls.create(listOf(baseUrl.toHttpUrl())) })

    /**
     * What a browser does with the authorize URI: asks for it and gives the redirect's location.
     */
    fun follow(authorizeUri: String): String {
        val connection = URL(authorizeUri).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        try {
            check(connection.responseCode == 302) { "authorize answered ${connection.responseCode}" }
            return connection.getHeaderField("Location")
        } finally {
            connection.disconnect()
        }
    }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val query = parseForm(exchange.requestURI.rawQuery)
        when (exchange.requestURI.path.substringAfterLast('/')) {
            "authorize" -> authorize(exchange, query)
            "token" -> token(exchange, parseForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8)))
            "one-time-token" -> withUser(exchange) { user, scopes ->
                val token = UUID.randomUUID().toString()
                oneTimeTokens[token] = Grant(user, scopes, null, null)
                exchange.reply(200, json(mapOf("token" to token)))
            }
            "user-config" -> withUser(exchange) { user, _ -> userConfig(exchange, user, query) }
            "services" -> if (servicesAvailable) {
                val services = mapOf("OAUTH2_SERVICE" to baseUrl, "API" to "$baseUrl/api", "LOGGING_SERVICE" to "$baseUrl/mobile/resources")
                exchange.reply(200, json(mapOf("services" to services.mapValues { listOf(it.value) })))
            } else {
                exchange.reply(503, "")
            }
            "logs" -> withUser(exchange) { _, _ ->
                uploads += exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                exchange.reply(201, "")
            }
            else -> exchange.reply(404, "")
        }
    }

    private fun authorize(exchange: HttpExchange, query: Map<String, String>) {
        val redirectUri = query["redirect_uri"]
        val user = query["login_hint"]?.takeIf { users.containsKey(it) } ?: users.keys.firstOrNull()
        if (redirectUri == null || query["response_type"] != "code" || user == null) return exchange.reply(400, "invalid_request")
        val code = UUID.randomUUID().toString()
        codes[code] = Grant(user, scopesOf(query["scope"]), query["client_id"], redirectUri)
        val state = query["state"]?.let { "&state=" + URLEncoder.encode(it, "UTF-8") } ?: ""
        exchange.responseHeaders.add("Location", "$redirectUri?code=$code$state")
        exchange.reply(302, "")
    }

    private fun token(exchange: HttpExchange, form: Map<String, String>) {
        val grant = when (form["grant_type"]) {
            "authorization_code" -> codes.remove(form["code"] ?: "")
                ?.takeIf { it.redirectUri == form["redirect_uri"] && it.clientId == form["client_id"] }
            "password" -> form["username"]?.takeIf { users[it] != null && users[it] == form["password"] }
                ?.let { Grant(it, scopesOf(form["scope"]), form["client_id"], null) }
            "refresh_token" -> refreshTokens[form["refresh_token"] ?: ""]?.let { granted ->
                val asked = form["scope"]?.let(::scopesOf) ?: granted.scopes
                if (!granted.scopes.containsAll(asked)) return exchange.reply(400, json(mapOf("error" to "invalid_scope")))
                return issue(exchange, Grant(granted.user, asked, granted.clientId, null), form["refresh_token"])
            }
            "urn:ietf:params:oauth:grant-type:token-exchange" -> oneTimeTokens.remove(form["subject_token"] ?: "")
                ?.let { Grant(it.user, form["scope"]?.let(::scopesOf) ?: it.scopes, form["client_id"], null) }
            else -> return exchange.reply(400, json(mapOf("error" to "unsupported_grant_type")))
        } ?: return exchange.reply(400, json(mapOf("error" to "invalid_grant")))
        val refreshToken = UUID.randomUUID().toString()
        refreshTokens[refreshToken] = grant
        issue(exchange, grant, refreshToken)
    }

    private fun issue(exchange: HttpExchange, grant: Grant, refreshToken: String?) {
        val now = System.currentTimeMillis() / 1000
        val lifetime = accessTokenLifetimeSeconds
        val accessToken = jwt(mapOf("sub" to grant.user, "scopes" to grant.scopes, "iat" to now, "exp" to now + lifetime))
        exchange.reply(200, json(mapOf("access_token" to accessToken, "token_type" to "Bearer", "expires_in" to lifetime, "refresh_token" to refreshToken)))
    }

    private fun userConfig(exchange: HttpExchange, user: String, query: Map<String, String>) {
        val userInfo = json(userInfo(user) + userInfoChanges[user].orEmpty())
        val transactionConfig = json(mapOf("CARD" to mapOf("minAmount" to 100, "maxAmount" to 500000, "panRegex" to "^[0-9]{13,19}$")))
        val userInfoHash = sha256(userInfo)
        val transactionConfigHash = sha256(transactionConfig)
        if (query["userInfoHash"] == userInfoHash && query["transactionConfigHash"] == transactionConfigHash) return exchange.reply(304, "")
        exchange.reply(
            200,
            "{\"userInfo\":$userInfo,\"userInfoHash\":\"$userInfoHash\",\"transactionConfigHash\":\"$transactionConfigHash\"," +
                "\"transactionConfig\":$transactionConfig}"
        )
    }

    private fun userInfo(user: String): Map<String, Any?> = linkedMapOf(
        "emailAddress" to "$user@example.com", "username" to user, "publicName" to user,
        "hasCashRegister" to false, "timeZoneId" to "Europe/Berlin", "cashDenominators" to listOf(100, 500, 1000),
        "currency" to "EUR", "isCashRegisterAdmin" to false, "isCashRegisterOpen" to false, "isGetStartedList" to false,
        "gratuityAmountMaxPercentage" to null, "imageUrlTemplate" to null, "isUsesVat" to true,
        "defaultVatPercentage" to BigDecimal("19"), "allowedVATPercentages" to listOf(BigDecimal("7"), BigDecimal("19")),
        "availableTaxCodes" to listOf(mapOf("code" to "A", "label" to "19 %")), "defaultTaxCode" to "A", "vatNumber" to null,
        "cashDenominatorRoundingHint" to 5, "countryCallingCode" to 49, "terminalLocaleString" to "de_DE", "countryId" to "DE",
        "betaFeatures" to emptyList<String>(), "features" to listOf("CARD_PAYMENTS"), "access" to "OWNER",
        "organizationSettings" to mapOf("invoice" to mapOf("enabled" to true, "checkoutEnabled" to false), "cashRegister" to mapOf("tss" to "OPT_IN")),
        "userUUID" to UUID.nameUUIDFromBytes(user.toByteArray()).toString(),
        "organizationUUID" to UUID.nameUUIDFromBytes("org:$user".toByteArray()).toString(),
        "isNeedDocUpload" to false, "isNeedKyc" to false, "isOwnerAccount" to true, "enabledPaymentTypes" to listOf("CARD", "CASH"),
        "isShowAdvance" to false, "organizationName" to "$user's shop", "manualAppEvents" to null,
        "taxationMode" to "INCLUSIVE", "taxationType" to "VAT", "refundsEnabled" to true
    )

    // Runs block with the user and scopes of a valid, unexpired Bearer access token; else 401.
    private fun withUser(exchange: HttpExchange, block: (String, List<String>) -> Unit) {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val claims = token?.split('.')?.takeIf { it.size == 3 && it[2] == sign("${it[0]}.${it[1]}") }
            ?.let { String(Base64.getUrlDecoder().decode(it[1])) }
        val user = claims?.let { Regex("\"sub\":\"([^\"]*)\"").find(it)?.groupValues?.get(1) }
        val expiry = claims?.let { Regex("\"exp\":(\\d+)").find(it)?.groupValues?.get(1)?.toLong() } ?: 0
        if (user == null || expiry * 1000 <= System.currentTimeMillis()) return exchange.reply(401, json(mapOf("error" to "invalid_token")))
        val scopes = Regex("\"scopes\":\\[([^\\]]*)]").find(claims)?.groupValues?.get(1)
            ?.split(',')?.map { it.trim('"') }?.filter { it.isNotEmpty() }.orEmpty()
        block(user, scopes)
    }

    private fun jwt(claims: Map<String, Any?>): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val header = encoder.encodeToString(json(mapOf("alg" to "HS256", "typ" to "JWT")).toByteArray())
        val payload = encoder.encodeToString(json(claims).toByteArray())
        return "$header.$payload.${sign("$header.$payload")}"
    }

    private fun sign(text: String): String = Base64.getUrlEncoder().withoutPadding()
        .encodeToString(Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(text.toByteArray()))

    private fun sha256(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun json(value: Any) = JsonSerializer.serializeToString(value)

    private fun scopesOf(scope: String?) = scope?.split(' ')?.filter { it.isNotEmpty() }.orEmpty()

    private fun parseForm(text: String?): Map<String, String> = text.orEmpty().split('&').filter { it.contains('=') }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun HttpExchange.reply(code: Int, body: String) {
        val bytes = body.toByteArray()
        if (bytes.isNotEmpty()) responseHeaders.add("Content-Type", "application/json")
        sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) responseBody.use { it.write(bytes) }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = SignInServer(args.getOrNull(0)?.toInt() ?: 0)
            server.addUser(args.getOrNull(1) ?: "merchant", args.getOrNull(2) ?: "secret")
            println("sign-in server stand-in at ${server.baseUrl}")
        }
    }
}
