/*
 * Turns an AdConfig into a running ad load. The ad format and id come either from the config
 * itself or from a placement lookup through AdSdkManager. The format then picks one
 * platform-specific BaseAdManager, which is built with the activity, config and listener, given
 * the interceptor list and told to load. The loader keeps the adapter, format and id after the
 * first successful call, so later load calls reuse them until release drops the adapter and the
 * activity.
 */
package com.mibenia.adcore

import android.app.Activity

import ads.applovin.ApplovinBannerAd
import ads.applovin.ApplovinInterstitialAd
import ads.google.AppOpenAdProvider
import ads.google.AutoBannerAdProvider
import ads.google.BannerAdProvider
import ads.google.InterstitialAdProvider
import ads.google.NativeAdProvider
import ironsource.ISBannerAdapter
import ironsource.ISInterstitialAdapter
import ad.facebook.FacebookBannerAd
import ad.facebook.FacebookInterstitialAd
import ad.facebook.FacebookNativeAd
import ad.facebook.FacebookNativeBannerAd
import app.ads.tt.TtBannerAd
import app.ads.tt.TtFullScreenVideoAd
import app.ads.tt.TtNativeFeedAd
import app.ad.intercept.AdInterceptor
import app.ad.intercept.ConfigCheckInterceptor
import app.ad.listener.AdListener2
import com.mibenia.adcore.base.BaseAdManager
import app.result.ResultCodes

class AdLoader2(activity: Activity?) {
    var adapter: BaseAdManager? = null
        private set
    private var activity: Activity? = activity
    /**
     * Stays NONE until a format is resolved, and keeps the last resolved value even when building
     * the adapter fails.
     */
    private var adType = AdType.NONE
    private var adId: String? = null
    /**
     * Starts with the SDK-wide click and show interceptors plus a config check, and is handed to
     * the adapter on every startLoad.
     */
    private val interceptors = mutableListOf<AdInterceptor>(AdSdkManager.instance.adClickInterceptor,
        AdSdkManager.instance.adShowInterceptor, ConfigCheckInterceptor())

    private fun startLoad() {
        // Interceptors are attached before loadAd, so they are in place when the load begins.
        adapter!!.addInterceptors(interceptors)
        adapter!!.loadAd()
    }

    private fun notifyError(listener: AdListener2?, s: String) {
        listener?.onEvent(ResultCodes.CODE_FAILED, null, s)
    }


    /**
     * Appends to the same list, so it only affects adapters started after this call.
     */
    fun addInterceptor(vararg interceptor: AdInterceptor) {
        interceptors.addAll(interceptor)
    }


    /**
     * After this call, load must not be used again: the activity is null, checkNotNull fails, the
     * error is caught and the listener gets the missing-loader failure.
     */
    fun release() {
        adapter?.release()
        adapter = null
        activity = null
    }

    fun load(
        superAdConfig: AdConfig,
        listener: AdListener2? = null
    ) {
        // Reuses the format and id resolved earlier. The new config's own adType and adId
        // are overwritten.
        if (adapter != null) {
            superAdConfig.adType = adType
            superAdConfig.adId = adId
            adapter?.setConfig(superAdConfig, listener)
            startLoad()
            return
        }else if(superAdConfig.adType != null && !superAdConfig.adId.isNullOrEmpty()) {
            adType = superAdConfig.adType!!
            adId = superAdConfig.adId

        } else {

            // 防护placementId空值
            val placementId =  superAdConfig.placementId
            // Null or empty placement fails right away, before any loader state changes.
            if (placementId.isNullOrEmpty()) {
                notifyError(listener, "广告占位ID为null，例如(P10)")
                return
            }

            // An explicit platform takes priority over matching the placement against the
            // candidate platforms; every platform that is not a candidate is ignored.
            val adPlatform = superAdConfig.platform ?:  AdSdkManager.instance.findAdCompany(
                placementId,
                superAdConfig.platforms?.let { candidates -> AdPlatform.values().filter { it !in candidates } }
            )

            if (adPlatform == null) {
                notifyError(listener, "没有找到对应的广告商，请检查配置")
                return
            }
            // The field is set before the NONE check, so a failed lookup leaves adType as NONE and
            // adapter null, and the next load resolves again.
            adType = AdSdkManager.instance.getAdFormat(adPlatform, placementId)
            if (adType == AdType.NONE) {
                notifyError(listener, "没有找到对应的广告位类型，请检查配置")
                return
            }
            superAdConfig.adType = adType
            adId = AdSdkManager.instance.getAdId(adPlatform, placementId)
            superAdConfig.adId = adId
        }

        try {
            // Throws IllegalStateException when the activity is null; the catch below turns that
            // into the missing-loader error.
            checkNotNull(activity)
            // Both Google native formats share NativeAdProvider, and any format with no branch
            // yields null.
            adapter = when (adType) {
                AdType.FACEBOOK_NATIVE -> FacebookNativeAd(activity!!,superAdConfig,listener)
                AdType.FACEBOOK_NATIVE_BANNER ->FacebookNativeBannerAd(activity!!,superAdConfig,listener)
                AdType.FACEBOOK_INTERSTITIAL -> FacebookInterstitialAd(activity!!,superAdConfig,listener)
                AdType.FACEBOOK_BANNER -> FacebookBannerAd(activity!!,superAdConfig,listener)
                AdType.GOOGLE_NATIVE ->NativeAdProvider(activity!!,superAdConfig,listener)
                AdType.GOOGLE_NATIVE_BANNER ->  NativeAdProvider(activity!!,superAdConfig,listener)
                AdType.GOOGLE_INTERSTITIAL ->  InterstitialAdProvider(activity!!,superAdConfig,listener)
                AdType.GOOGLE_BANNER -> BannerAdProvider(activity!!,superAdConfig,listener)
                AdType.GOOGLE_AUTO_BANNER -> AutoBannerAdProvider(activity!!,superAdConfig,listener)
                AdType.GOOGLE_OPEN -> AppOpenAdProvider(activity!!,superAdConfig,listener)
                AdType.TT_FULL_VIDEO -> TtFullScreenVideoAd(activity!!,superAdConfig,listener)
                AdType.TT_NATIVE ->  TtNativeFeedAd(activity!!,superAdConfig,listener)
                AdType.TT_BANNER -> TtBannerAd(activity!!,superAdConfig,listener)
                AdType.IS_INTERSTITIAL -> ISInterstitialAdapter(activity!!,superAdConfig,listener)
                AdType.IS_BANNER ->ISBannerAdapter(activity!!,superAdConfig,listener)
                AdType.APPLOVIN_INTERSTITIAL -> ApplovinInterstitialAd(activity!!,superAdConfig,listener)
                AdType.APPLOVIN_BANNER -> ApplovinBannerAd(activity!!,superAdConfig,listener)
                else -> null
            }
        } catch (e: Throwable) {
            // A failed constructor leaves adapter null, since it was already null to reach this
            // point.
            e.printStackTrace()
        }

        if (adapter == null) {
            notifyError(listener, "没有找到对应的广告加载器，请检查配置或SDK")
            return
        }
        startLoad()
    }

    /**
     * True when no adapter exists; otherwise the adapter's isLoadTooLong decides.
     */
    val isFinished: Boolean
        get() = if (adapter == null) true else adapter!!.isLoadTooLong()
}
