package com.draranix.classicsmusic.net

import network.RetrofitHelper
import java.util.Locale

object ApiClient {
    const val BASE_URL = "https://api.service.example/"
    /**
     * Builds a new service on every call, reading the locale each time, e.g. "JP" and "ja_JP" for
     * a Japanese locale.
     */
    fun getApiService(): ApiService {
        return RetrofitHelper.createService(
            BASE_URL,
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
