/*
 * Loads a full-screen video ad from the ad SDK and plays it over the activity. doLoad() stores the
 * loaded ad, attaches a VideoAdListener that forwards close, show and click events, and signals
 * onLoadSuccess(). showAd() then starts playback. When an ad is already held and the load is not
 * preload-only, shouldSkipLoad() shows that ad instead, so a load request can end in playback.
 * Each callback override calls the base class and then logs a full-screen-specific event.
 */
package app.ads.tt

import android.app.Activity
import app.ad.listener.AdListener2
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.base.BaseAdManager
import app.result.ResultCodes

class TtFullScreenVideoAd(context: Activity, superAdConfig: AdConfig, parentListener: AdListener2? = null) :
    BaseAdManager(context, superAdConfig, parentListener) {

    private var fullScreenAd: TTFullScreenVideoAd? = null
    override fun getAdObject(): Any? = fullScreenAd

    override fun isAdReady(): Boolean {
        return fullScreenAd != null
    }

    /**
     * Skips loading only when an ad is held, the load is not preload-only and showAd() is true;
     * that call also starts playback of the held ad.
     */
    override fun shouldSkipLoad(): Boolean {
        if (fullScreenAd == null) {
            return false
        }

        if (isPreloadOnly()) {
            return false
        }

        return showAd()
    }

    /**
     * Only drops the reference; unlike the banner adapter, this adapter makes no destroy call.
     */
    override fun resetState() {
        fullScreenAd = null
    }

    override fun showAd(): Boolean {
        if (!super.showAd()) {
            return false
        }

        if (!isAdReady()) {
            innerListener.onEvent(ResultCodes.CODE_FAILED, null, "video ad is invalidated")
            return false
        }

        // True means showFullScreenVideoAd was invoked; display is reported later through
        // VideoAdListener.onAdShow.
        fullScreenAd?.showFullScreenVideoAd(activity)
        return true
    }

    /**
     * Builds the request with deep-link support, a 1080 by 1920 accepted image size and
     * orientation value 1; the ad comes back through the listener.
     */
    override fun doLoad() {
        //创建广告请求参数AdSlot
        val adSlot = AdSlot.Builder()
            .setCodeId(superAdConfig.adId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .setOrientation(1)
            .build()

        //创建广告请求接口
        val mTtAdNative = TTAdSdk.getAdManager().createAdNative(activity)

        //调用广告请求接口
        mTtAdNative.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
            override fun onError(code: Int, msg: String?) {
                innerListener.onEvent(ResultCodes.CODE_FAILED, code, msg)
            }

            /**
             * 视频广告完全缓存成功
             */
            override fun onFullScreenVideoCached() {}

            /**
             * 视频广告的素材加载完毕
             *
             * @param ad 广告
             */
            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                // The ad is stored and its listener attached before onLoadSuccess(), so
                // isAdReady() is already true for any handler that shows it straight away.
                fullScreenAd = ad
                ad.setFullScreenVideoAdInteractionListener(VideoAdListener(this@TtFullScreenVideoAd))
                innerListener.onLoadSuccess()
            }
        })
    }

    override fun onClicked() {
        super.onClicked()
        logEvent("ad_tt_fullscreen_video_click")
    }

    override fun onEvent(code: Int, errorCode: Int?, msg: String?) {
        super.onEvent(code, errorCode, msg)
        logErrorEvent("ad_tt_fullscreen_video_failed", code, errorCode, msg)
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        logLoadEvent("ad_tt_fullscreen_video_loaded")
    }

    override fun onDisplayed() {
        super.onDisplayed()
        logShowEvent("ad_tt_fullscreen_video_show")
    }

    override fun onLoadStart() {
        super.onLoadStart()
        logImpressionEvent("is_ad_can_show")
    }

    /**
     * Clears the ad reference, then reports onDestroyed to the listener.
     */
    override fun release() {
        resetState()
        innerListener.onDestroyed()
    }
}
