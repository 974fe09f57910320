/*
 * Loads one express banner ad from the ad SDK and renders it into the configured container.
 * doLoad() requests a single ad, stores the first result in nativeExpressAd and signals
 * onLoadSuccess(). showAd() then attaches an interaction listener and calls render(), and only a
 * successful render replaces the container's views with the ad view. Each callback override passes
 * the event to the base class and logs a banner-specific analytics event. resetState() and
 * release() destroy and clear the held ad, so isAdReady() stays false until another load
 * completes.
 */
package app.ads.tt

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.ad.listener.AdListener2
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.base.BaseAdManager
import app.result.ResultCodes

class TtBannerAd(context: Activity, superAdConfig: AdConfig, parentListener: AdListener2? = null) :
    BaseAdManager(context, superAdConfig, parentListener) {

    private var nativeExpressAd: TTNativeExpressAd? = null
    override fun getAdObject(): Any? = nativeExpressAd

    override fun isAdReady(): Boolean {
        return nativeExpressAd != null
    }

    override fun resetState() {
        // Destroys the held SDK ad before clearing the reference; with no ad held, both steps do
        // nothing.
        nativeExpressAd?.destroy()
        nativeExpressAd = null
    }

    /**
     * Returns false, so this adapter never skips a load because an ad is already held, unlike the
     * full-screen adapter.
     */
    override fun shouldSkipLoad(): Boolean {
        return false
    }

    override fun showAd(): Boolean {
        // The base-class check runs first; if it refuses, this method reports nothing itself.
        if (!super.showAd()) {
            return false
        }

        if (!isAdReady()) {
            innerListener.onEvent(ResultCodes.CODE_FAILED, null, "banner ad is invalidated")
            return false
        }

        nativeExpressAd?.let {
            it.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                override fun onAdClicked(view: View?, type: Int) {
                    innerListener.onClicked()
                }

                override fun onAdShow(view: View?, type: Int) {}

                override fun onRenderFail(view: View?, msg: String?, code: Int) {
                    innerListener.onEvent(ResultCodes.CODE_FAILED, code, msg)
                }

                override fun onRenderSuccess(
                    view: View,
                    width: Float,
                    height: Float
                ) {
                    // Only a successful render replaces the container contents, so a failed render
                    // leaves the previous views in place; with a null container the view is not
                    // attached, yet onDisplayed() is still reported.
                    superAdConfig.container?.removeAllViews()
                    superAdConfig.container?.addView(view)
                    innerListener.onDisplayed()
                }
            })

        }
        // The listener is set before render() so the render outcome reaches it; true means
        // rendering was requested, while display is reported separately through onRenderSuccess.
        nativeExpressAd!!.render()
        return true
    }

    /**
     * Requests one express banner with an accepted size of 1080 by 50; the result arrives through
     * the listener below rather than as a return value.
     */
    override fun doLoad() {
        //创建广告请求参数AdSlot
        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId(superAdConfig.adId)
            .setAdCount(1) //请求广告数量为1条
            .setExpressViewAcceptedSize(1080f, 50f) //期望模板广告view的size
            .build()
        val adManager: TTAdManager = TTAdSdk.getAdManager()
        //创建广告请求接口
        val mTTAdNative: TTAdNative = adManager.createAdNative(activity)

        //调用广告请求接口
        mTTAdNative.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                innerListener.onEvent(ResultCodes.CODE_FAILED, code, message)
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                // A null or empty list is ignored: no ad is stored and neither success nor failure
                // is signalled.
                if (ads != null && ads.isNotEmpty()) {
                    nativeExpressAd = ads[0]
                    // Load success is signalled through onLoadSuccess(), as in the other ad classes
                    // here.
                    innerListener.onLoadSuccess()
                }

        }})
    }

    /**
     * Each callback override forwards to the base class first, then logs a banner-specific event
     * name.
     */
    override fun onClicked() {
        super.onClicked()
        logEvent("ad_tt_banner_click")
    }

    override fun onEvent(code: Int, errorCode: Int?, msg: String?) {
        super.onEvent(code, errorCode, msg)
        logErrorEvent("ad_tt_banner_failed", code, errorCode, msg)
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        logLoadEvent("ad_tt_banner_loaded")
    }

    override fun onDisplayed() {
        super.onDisplayed()
        logShowEvent("ad_tt_banner_show")
    }

    override fun onLoadStart() {
        super.onLoadStart()
        logImpressionEvent("is_ad_can_show")
    }

    /**
     * Releases the ad first, then reports onDestroyed, as the other adapters do.
     */
    override fun release() {
        resetState()
        innerListener.onDestroyed()
    }

}
