package http

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.zalsavel.android.serialization.annotations.JsonDeserialize
import com.zalsavel.android.serialization.annotations.JsonSerialize
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class HttpClientTest {

    class Greeting(@JsonSerialize("name") @JsonDeserialize("name") val name: String)

    private lateinit var server: HttpServer
    private val seen = mutableListOf<String>()
    private val saved = mutableMapOf<String, List<StoredCookie>>()
    private val storage = object : CookieStorage {
        override fun load(host: String) = saved[host].orEmpty()
        override fun save(host: String, cookies: List<StoredCookie>) { saved[host] = cookies }
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path".toHttpUrl()

    private fun HttpExchange.reply(code: Int, body: String, vararg headers: Pair<String, String>) {
        headers.forEach { (name, value) -> responseHeaders.add(name, value) }
        val bytes = body.toByteArray()
        sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // echoes a JSON greeting back with the request's Content-Type and X-Trace header
        server.createContext("/hello") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            seen += "${exchange.requestMethod} ${exchange.requestHeaders.getFirst("Content-Type")} ${exchange.requestHeaders.getFirst("X-Trace")} $body"
            val name = Regex("\"name\":\"([^\"]*)\"").find(body)!!.groupValues[1]
            exchange.reply(200, "{\"name\":\"hello $name\"}", "X-Server" to "stand-in")
        }
        server.createContext("/cookie") { exchange ->
            seen += "cookie ${exchange.requestHeaders.getFirst("Cookie")}"
            val cookie = if (exchange.requestURI.query == "delete") "session=; Max-Age=0" else "session=abc; Max-Age=3600"
            exchange.reply(200, "", "Set-Cookie" to "$cookie; Path=/")
        }
        server.createContext("/secret") { exchange ->
            val ok = exchange.requestHeaders.getFirst("Authorization") == "Bearer good"
            exchange.reply(if (ok) 200 else 401, if (ok) "{\"name\":\"inside\"}" else "{\"error\":\"unauthorized\"}")
        }
        server.createContext("/upload") { exchange ->
            seen += exchange.requestHeaders.getFirst("Content-Type")
            seen += exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            exchange.reply(204, "")
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun jsonRequestThroughInterceptorsComesBackTyped() {
        val order = mutableListOf<String>()
        val client = buildHttpClient {
            addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): HttpResponse<String?> {
                    order += "first"
                    return chain.proceed(Request.RequestBuilder(chain.request).header("X-Trace", "t1").build())
                }
            })
            addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): HttpResponse<String?> {
                    order += "second saw ${chain.request.headers["x-trace"]}"
                    return chain.proceed(chain.request).also { order += "second got ${it.statusCode}" }
                }
            })
        }
        val request = buildRequest {
            url(url("/hello"))
            method(HttpMethod.POST)
            jsonBody { value = Greeting("Ann") }
        }

        val response = client.executeRequest(request, Greeting::class)

        assertEquals(200, response.statusCode)
        assertEquals("hello Ann", response.body.name)
        assertEquals(listOf("stand-in"), response.headers["x-server"])
        assertEquals(listOf("first", "second saw [t1]", "second got 200"), order)
        assertEquals("POST application/json; charset=\"UTF-8\" t1 {\"name\":\"Ann\"}", seen.single())
    }

    @Test
    fun asyncTextRequestAndRefusedConnection() {
        val client = buildHttpClient { }
        val results = mutableListOf<String>()
        val done = CountDownLatch(2)
        client.executeRequestAsync(buildRequest { url(url("/cookie")) }, { results += "ok ${it.statusCode} '${it.body}'"; done.countDown() }, { results += "error"; done.countDown() })
        val closed = java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        client.executeRequestAsync(buildRequest { url("http://127.0.0.1:$closed/".toHttpUrl()) },
            { results += "ok"; done.countDown() }, { results += it.javaClass.simpleName; done.countDown() })

        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals(setOf("ok 200 ''", "ConnectException"), results.toSet())
    }

    @Test
    fun cookiesArePersistedAndRestoredByAnotherClient() {
        buildHttpClient { withCookiesStorage(storage) }.executeRequest(buildRequest { url(url("/cookie")) })
        buildHttpClient { withCookiesStorage(storage) }.executeRequest(buildRequest { url(url("/cookie")) })

        assertEquals(listOf("cookie null", "cookie session=abc"), seen)
        assertEquals("abc", saved["127.0.0.1"]!!.single().value)
        assertTrue(saved["127.0.0.1"]!!.single().expiresAt > System.currentTimeMillis())
    }

    @Test
    fun cookieDeletedByTheServerIsNoLongerSentBySameClient() {
        val client = buildHttpClient { withCookiesStorage(storage) }

        listOf("/cookie", "/cookie?delete", "/cookie", "/cookie").forEach { client.executeRequest(buildRequest { url(url(it)) }) }

        assertEquals(listOf("cookie null", "cookie session=abc", "cookie null", "cookie session=abc"), seen)
        assertEquals("abc", saved["127.0.0.1"]!!.single().value)
    }

    @Test
    fun unauthorizedGoesToAuthenticatorAndFailureBodyStaysUntyped() {
        val plain = buildHttpClient { }
        val refused = plain.executeRequest(buildRequest { url(url("/secret")) }, Greeting::class)
        assertEquals(401, refused.statusCode)
        assertNull(refused.body as Greeting?)

        val client = plain.newBuilder().authenticator { response ->
            Request.RequestBuilder(response.request).header("Authorization", "Bearer good").build()
        }.build()
        val response = client.executeRequest(buildRequest { url(url("/secret")) }, Greeting::class)

        assertEquals(200, response.statusCode)
        assertEquals("inside", response.body.name)
        assertEquals(401, response.previous!!.statusCode)
    }

    @Test
    fun multipartUploadSendsFileBetweenBoundaries() {
        val file = File.createTempFile("log", ".txt").apply { writeText("line 1\nline 2"); deleteOnExit() }
        val request = buildRequest {
            url(url("/upload"))
            method(HttpMethod.POST)
            multipart { multipart { name = "file"; this.file = file; fileName = "today.log"; contentType = MediaType.PLAIN_TEXT } }
        }

        val response = buildHttpClient { }.executeRequest(request)

        assertEquals(204, response.statusCode)
        val boundary = seen[0].substringAfter("boundary=\"").removeSuffix("\"")
        assertTrue(seen[0].startsWith("multipart/form-data; boundary="))
        assertEquals(
            "--$boundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"today.log\"\r\n" +
                "Content-Type: text/plain; charset=\"UTF-8\"\r\nContent-Transfer-Encoding: binary\r\n\r\n" +
                "line 1\nline 2\r\n--$boundary--",
            seen[1]
        )
    }
}
