package com.draranix.classicsmusic.net

import network.RetrofitHelper
import java.util.Locale

object ApiClient {
    const val BASE_URL = "https://api.service.example/"
    /** System property that points the app at another server, e.g. the stand-in on this machine. */
    const val BASE_URL_PROPERTY = "api.base.url"
    /**
     * Builds a new service on every call, reading the locale each time, e.g. "JP" and "ja_JP" for
     * a Japanese locale.
     */
    fun getApiService(): ApiService {
        return RetrofitHelper.createService(
            System.getProperty(BASE_URL_PROPERTY, BASE_URL),
            mapOf(
                "sysType" to "1",
                "appCode" to "1004",
                "version" to "2.3.6",
                "regionCode" to Locale.getDefault().country,
                "lang" to Locale.getDefault().toString(),
            )
            , ApiService::class.java
        )
    }
}
