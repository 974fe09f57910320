/*
 * Builds Retrofit service implementations over a fresh OkHttpClient with fixed 30-second timeouts,
 * no proxy, Gson conversion and RxJava2 call adapters. Each request runs through the caller's
 * interceptors, then QueryInterceptor, which appends the default query parameters to the URL,
 * then, in debug mode, a body-level logging interceptor whose lines are filtered by logResponse.
 * The debug flag is read only when a client is built, so setDebugEnabled must come before
 * createService to affect it.
 */
package network

import com.orhanobut.logger.Logger
import java.io.IOException
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitHelper {

    private const val tag = "RetrofitHelper"
    private const val readTimeoutSeconds = 30L
    private const val writeTimeoutSeconds = 30L
    private const val connectTimeoutSeconds = 30L

    /**
     * Shared across all services; changing it later does not alter clients already built.
     */
    private var debugEnabled = false

    private fun createRetrofit(
        baseUrl: String,
        queries: Map<String, String>? = null,
        vararg interceptor: Interceptor,
    ): Retrofit {
        val okHttpClient = OkHttpClient().newBuilder()
            .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(writeTimeoutSeconds, TimeUnit.SECONDS)
            .proxy(Proxy.NO_PROXY)
            .apply {
                // Interceptors run in the order added, so caller interceptors see the request
                // before the default queries are appended, and the logger sees the final URL.
                interceptor.forEach {
                    addInterceptor(it)
                }
                // With null queries the request keeps its original URL.
                addInterceptor(QueryInterceptor(queries))
                if (isDebugEnabled()) {
                    val loggingInterceptor = HttpLoggingInterceptor {
                        logResponse(it)
                    }.apply {
                        level = HttpLoggingInterceptor.Level.BODY
                    }
                    addInterceptor(loggingInterceptor)
                }
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /**
     * Http请求后的返回信息
     */
    private fun logResponse(it: String) {
        // Drops empty lines and lines starting with the listed header-like prefixes; a line
        // starting with { is pretty-printed as JSON, so a header such as Date: ... is skipped
        // while --> GET lines go to Logger.d.
        if ((!it.startsWith("Content")) &&
            (!it.startsWith("Empty")) &&
            (!it.startsWith("Transfer")) &&
            (!it.startsWith("Date")) &&
            (!it.startsWith("Server")) &&
            (!it.startsWith("{")) &&
            (!it.startsWith("Set-Cookie")) &&
            (!it.startsWith("Vary")) &&
            (!it.startsWith("Keep-Alive")) &&
            (!it.startsWith("KConnection")) &&
            it.isNotEmpty()
        ) {
            Logger.d(it)
        } else {
            if (it.startsWith("{")) {
                Logger.json(it)
            }
        }
    }

    /**
     * 是否启用调试
     *
     * @return 调试状态
     */
    fun isDebugEnabled(): Boolean = debugEnabled

    /**
     * 创建服务
     *
     * @param url 服务地址
     * @param queries 默认请求参数
     * @param service 网络请求接口
     * @param interceptor Okhttp请求拦截器
     * @return 网络请求接口的实现
     */
    fun <T> createService(
        url: String,
        queries: Map<String, String>?,
        service: Class<T>,
        vararg interceptor: Interceptor,
    ): T {
        // Each call builds a new client and Retrofit instance; nothing is cached.
        return createRetrofit(url, queries, *interceptor).create(service)
    }

    /**
     * 启用调试模式
     *
     * @param debugEnabled 是否启用调试模式
     */
    fun setDebugEnabled(debugEnabled: Boolean) {
        this.debugEnabled = debugEnabled
    }

    /**
     * Request添加默认的参数
     *
     * @param defaultQueries 默认的请求参数
     */
    private class QueryInterceptor(
        private val defaultQueries: Map<String, String>?,
    ) : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val origin = chain.request()
            val urlBuilder = origin.url.newBuilder()
            // addQueryParameter appends rather than replaces, so ?a=1 with default a=2 becomes
            // ?a=1&a=2.
            defaultQueries?.forEach {
                urlBuilder.addQueryParameter(it.key, it.value)
            }
            val url = urlBuilder.build()
            val request = origin.newBuilder()
                .url(url)
                .build()
            return chain.proceed(request)
        }
    }

}
