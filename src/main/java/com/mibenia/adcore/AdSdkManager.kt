/*
 * Keeps one process-wide ad manager that starts the Facebook, AdMob and AppLovin SDKs, holds click
 * and show limit interceptors, and answers placement queries against a cached AdConfigData.
 * Callers must pass an Application to initialize before first reading instance, because the init
 * block starts the SDKs with that stored Application. Queries go through findAdDetail, which picks
 * the platform's list from adConfig and matches posCode; getAdId, getShowLimit and getAdFormat
 * build on it. adConfig is set by loadAdConfig from shared preferences or by saveAdConfig, and
 * until then queries return null, "" or NONE.
 */
package com.mibenia.adcore

import android.app.Application
import android.content.Context
import app.ad.intercept.ClickLimitInterceptor
import app.ad.intercept.ShowLimitInterceptor
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import com.mibenia.adcore.bean.AdConfigData
import com.mibenia.adcore.bean.AdConfigData.AdConfigDetail
import com.mibenia.adcore.bean.AdConfigData.ShowLimit
import com.mibenia.adcore.utils.GooglePlayChecker
import com.core.base.utils.SpUtils

/**
 * The constructor is private, so the companion's lazy instance is the only way to get a manager.
 */
class AdSdkManager private constructor() {

    /**
     * Assigned in the init block through initInterceptors, so it is set once instance has been
     * built.
     */
    lateinit var adClickInterceptor: ClickLimitInterceptor

    lateinit var adShowInterceptor: ShowLimitInterceptor

    /**
     * Filled by a background thread after construction, so it reads null until that lookup ends,
     * and stays null if the lookup throws.
     */
    var advertisingId: String? = null
        private set

    private var adConfig: AdConfigData? = null

    /**
     * Runs once, on the first read of instance; the SDKs are started before the interceptors are
     * created.
     */
    init {
        initializeSdks()
        initInterceptors()
    }

    // ---------------------------------------------------------
    // 配置查询
    // ---------------------------------------------------------
    private fun containsPosCode(list: List<AdConfigDetail>?, posCode: String): Boolean {
        // A null list counts as not containing the code.
        return list?.any { it.posCode == posCode } ?: false
    }

    /**
     * Returns the first entry with a matching posCode, or null if the config is not loaded or the
     * platform's list is null.
     */
    private fun findAdDetail(adCompany: AdPlatform, posCode: String): AdConfigDetail? {
        val list = when (adCompany) {
            AdPlatform.GOOGLE -> adConfig?.admob
            AdPlatform.FACEBOOK -> adConfig?.facebook
            AdPlatform.TT -> adConfig?.pangle
            AdPlatform.IS -> adConfig?.ironsource
            AdPlatform.APPLOVIN -> adConfig?.applovin
        } ?: return null

        return list.firstOrNull { it.posCode == posCode }
    }

    /**
     * Returns "" when the platform has no entry for posCode or the entry has no adId. While
     * debugMode is true, Google formats with a test unit return it instead of rawId; other
     * platforms and formats always keep rawId.
     */
    fun getAdId(adCompany: AdPlatform, posCode: String): String {
        val adDetail = findAdDetail(adCompany, posCode) ?: return ""
        val rawId = adDetail.adId ?: return ""
        // The format is looked up only to pick a debug test ID; for example, a Google entry with
        // adType 3 maps to GOOGLE_BANNER and so to bannerTestId.
        val adType = getAdFormat(adCompany, posCode)
        // 开启测试模式时优先返回测试 ID，否则返回原始 ID
        return if (debugMode) {
            // getTestAdUnitId gives null for non-Google platforms and for formats it has no ID
            // for, so those fall back to rawId.
            getTestAdUnitId(adCompany, adType) ?: rawId
        } else {
            rawId
        }
    }

    /**
     * Returns null for a null or empty posCode or when no config is loaded.
     */
    fun findAdCompany(posCode: String?, ignoreList: List<AdPlatform>? = null): AdPlatform? {
        if (posCode.isNullOrEmpty()) return null
        val config = adConfig ?: return null

        // 按优先级顺序检查
        val checks = listOf(
            AdPlatform.GOOGLE to config.admob,
            AdPlatform.FACEBOOK to config.facebook,
            AdPlatform.TT to config.pangle,
            AdPlatform.IS to config.ironsource,
            AdPlatform.APPLOVIN to config.applovin
        )

        // The first platform in the list order wins: if posCode is in both the facebook and
        // applovin lists and ignoreList holds FACEBOOK, the result is APPLOVIN.
        return checks.firstOrNull { (company, list) ->
            // 如果 ignoreList 包含该公司，则跳过
            ignoreList?.contains(company) != true && containsPosCode(list, posCode)
        }?.first
    }

    fun getShowLimit(adCompany: AdPlatform, posCode: String): ShowLimit? {
        return findAdDetail(adCompany, posCode)?.showLimit
    }

    fun getAdFormat(adCompany: AdPlatform, posCode: String): AdType {
        // A missing entry or a null adType gives NONE.
        val adType = findAdDetail(adCompany, posCode)?.adType ?: return AdType.NONE
        // adType codes: 1 native, 2 interstitial or full video, 3 banner, 4 native banner, 5 open,
        // 6 rewarded, 7 auto banner; a platform without that format, such as FACEBOOK with code 5,
        // gives NONE.
        return when (adType) {
            1 -> when (adCompany) {
                AdPlatform.GOOGLE -> AdType.GOOGLE_NATIVE
                AdPlatform.FACEBOOK -> AdType.FACEBOOK_NATIVE
                AdPlatform.TT -> AdType.TT_NATIVE
                else -> AdType.NONE
            }

            2 -> when (adCompany) {
                AdPlatform.GOOGLE -> AdType.GOOGLE_INTERSTITIAL
                AdPlatform.FACEBOOK -> AdType.FACEBOOK_INTERSTITIAL
                AdPlatform.TT -> AdType.TT_FULL_VIDEO
                AdPlatform.IS -> AdType.IS_INTERSTITIAL
                AdPlatform.APPLOVIN -> AdType.APPLOVIN_INTERSTITIAL
            }

            3 -> when (adCompany) {
                AdPlatform.GOOGLE -> AdType.GOOGLE_BANNER
                AdPlatform.FACEBOOK -> AdType.FACEBOOK_BANNER
                AdPlatform.TT -> AdType.TT_BANNER
                AdPlatform.IS -> AdType.IS_BANNER
                AdPlatform.APPLOVIN -> AdType.APPLOVIN_BANNER
            }

            4 -> when (adCompany) {
                AdPlatform.GOOGLE -> AdType.GOOGLE_NATIVE_BANNER
                AdPlatform.FACEBOOK -> AdType.FACEBOOK_NATIVE_BANNER
                else -> AdType.NONE
            }

            5 -> when (adCompany) {
                AdPlatform.GOOGLE -> AdType.GOOGLE_OPEN
                else -> AdType.NONE
            }

            6 -> when (adCompany) {
                AdPlatform.GOOGLE -> AdType.GOOGLE_REWARDED
                else -> AdType.NONE
            }

            7 -> when (adCompany) {
                AdPlatform.GOOGLE -> AdType.GOOGLE_AUTO_BANNER
                else -> AdType.NONE
            }

            else -> AdType.NONE
        }
    }

    // ---------------------------------------------------------
    // 配置持久化
    // ---------------------------------------------------------
    fun loadAdConfig(context: Context): AdConfigData? {
        // The stored string is read only while the cache is null, so once a config is held, later
        // calls return it without touching preferences.
        if (adConfig == null) {
            val configStr = SpUtils.get(context, CONFIG_KEY, "") as String?
            adConfig = Gson().fromJson(configStr, AdConfigData::class.java)
        }
        return adConfig
    }

    /**
     * Updates the in-memory cache first, so queries see the new config right away, then writes its
     * JSON under CONFIG_KEY.
     */
    fun saveAdConfig(context: Context, config: AdConfigData?) {
        adConfig = config
        SpUtils.put(context, CONFIG_KEY, Gson().toJson(config))
    }

    // ---------------------------------------------------------
    // 测试 Ad ID 获取
    // ---------------------------------------------------------
    private fun getTestAdUnitId(adCompany: AdPlatform, adType: AdType): String? {
        // Only Google placements have test IDs; every other platform returns null.
        if (adCompany == AdPlatform.GOOGLE) {
            return when (adType) {
                AdType.GOOGLE_BANNER,
                AdType.GOOGLE_AUTO_BANNER -> TestAdUnitIds.bannerTestId

                AdType.GOOGLE_NATIVE,
                AdType.GOOGLE_NATIVE_BANNER -> TestAdUnitIds.nativeTestId

                AdType.GOOGLE_INTERSTITIAL -> TestAdUnitIds.interstitialTestId
                AdType.GOOGLE_OPEN -> TestAdUnitIds.openTestId
                AdType.GOOGLE_REWARDED -> TestAdUnitIds.rewardedTestId
                else -> null
            }
        }
        return null
    }

    // ---------------------------------------------------------
    // SDK 初始化
    // ---------------------------------------------------------
    private fun initializeSdks() {
        // Facebook Audience Network（容错处理）
        try {
            // Each SDK start sits in its own try, so a throwing SDK does not stop the ones after
            // it or the advertising ID lookup.
            AudienceNetworkAds.initialize(application)
        } catch (_: Throwable) {
        }

        // AdMob（容错处理）
        try {
            // The request configuration is set before MobileAds.initialize is called.
            MobileAds.setRequestConfiguration(
                RequestConfiguration.Builder().build()
            )
            MobileAds.initialize(application!!.applicationContext)
        } catch (_: Throwable) {
        }

        // AppLovin（容错处理）
        try {
            // The mediation provider is set on the SDK instance before initializeSdk is called.
            AppLovinSdk.getInstance(application).mediationProvider = "max"
            AppLovinSdk.initializeSdk(application) { configuration: AppLovinSdkConfiguration ->
                onAppLovinInitialized(configuration)
            }
        } catch (_: Throwable) {
        }

        // 在后台线程获取广告标识（Advertising ID）
        Thread { fetchAdvertisingId(this) }.start()
    }

    private fun onAppLovinInitialized(configuration: AppLovinSdkConfiguration) {
    }

    private fun initInterceptors() {
        adClickInterceptor = ClickLimitInterceptor()
        adShowInterceptor = ShowLimitInterceptor()
    }

    companion object {

        const val LOG_TAG = "SuperAdSDK"
        private const val CONFIG_KEY = "ad_config"

        /**
         * The setter stores the value first, then copies it into GooglePlayChecker.playChecked.
         */
        var debugMode = false
            set(value) {
                field = value
                GooglePlayChecker.playChecked = debugMode
            }

        /**
         * Set by initialize; the init block reads it, so it must be set before instance is first
         * read.
         */
        var application: Application? = null

        /**
         * Synchronized lazy creation means threads that read instance at the same time all get one
         * manager.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdSdkManager() }

        val instance: AdSdkManager
            get() = lazyInstance.value

        fun initialize(application: Application) {
            Companion.application = application
        }

        /**
         * Runs on the thread started at the end of initializeSdks, so the lookup stays off the
         * caller's thread.
         */
        private fun fetchAdvertisingId(adSdkManager: AdSdkManager) {
            try {
                adSdkManager.advertisingId =
                    AdvertisingIdClient.getAdvertisingIdInfo(application!!.applicationContext).id
            } catch (e: Exception) {
            }
        }
    }
}
