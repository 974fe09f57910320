/*
 * Starts the ad SDKs in one pass from initAds: the ad core, Pangle (TTAdSdk), then the mediation
 * SDK, each given the application. It registers a Facebook test device first. The slot codes are
 * compile-time constants, and debugMode is fixed at false and copied into the ad core.
 */
package com.draranix.classicsmusic

import android.app.Application
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.facebook.ads.AdSettings
import com.mibenia.adcore.AdSdkManager as AdCore
import mediation.MediationSdk

object AdSdkManager {
    const val adSlotA10: String = "A10"
    const val adSlotA20: String = "A20"
    const val adSlotA50: String = "A50"
    const val adSlotA60: String = "A60"

    private val enabled = true
    private val debugMode = false

    val isDebugMode: Boolean
        get() = debugMode

    fun initAds(application: Application) {
        // Facebook 测试设备
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH")
        AdCore.initialize(application)
        AdCore.debugMode = debugMode
        // Pangle is built with debug and multi-process support off, and with 0 passed for both the
        // COPPA and GDPR settings.
        TTAdSdk.init(
            application,
            TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .useTextureView(false)
                .debug(false)
                .supportMultiProcess(false)
                .coppa(0)
                .setGDPR(0)
                .build()
        )

        MediationSdk.apply {
            setDebug(false)
            init(application, "YOUR_MEDIATION_APP_KEY")
        }
    }
}
