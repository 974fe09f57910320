/*
 * Checks that RetrofitHelper.createService appends its map of default query parameters to every
 * request. A JDK HttpServer on loopback echoes the raw query string back as the response body.
 */
package network

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class RetrofitHelperTest {

    interface EchoService {
        @GET("echo")
        fun echo(@Query("q") q: String): Call<ResponseBody>
    }

    @Test
    fun defaultQueriesReachTheRequest() {
        // Port 0 lets the system pick a free port, which is read back through server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/echo") { ex ->
            val body = ex.requestURI.rawQuery.toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val service = RetrofitHelper.createService(
                "http://127.0.0.1:${server.address.port}/",
                mapOf("appCode" to "1004", "sysType" to "1"),
                EchoService::class.java
            )
            // Expects the call's own q first, then the defaults in map order.
            assertEquals("q=x&appCode=1004&sysType=1", service.echo("x").execute().body()!!.string())
        } finally {
            server.stop(0)
        }
    }
}
