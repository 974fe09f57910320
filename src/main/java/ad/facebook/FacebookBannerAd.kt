/*
 * Wraps an SDK banner `AdView` in the `BaseAdManager` lifecycle. `doLoad` builds and loads a new
 * view with a listener that forwards SDK callbacks to `innerListener`. `showAd` then places the
 * loaded view into the config's container. Each callback override calls the base method first and
 * then logs a banner-specific event name. `release` destroys the view before it reports
 * `onDestroyed`.
 */
package ad.facebook

import android.app.Activity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import app.ad.listener.AdListener2
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.base.BaseAdManager
import app.result.ResultCodes

class FacebookBannerAd(context: Activity, superAdConfig: AdConfig, listener: AdListener2? = null) : BaseAdManager(context, superAdConfig, listener) {

    private var adView: AdView? = null
    private var adListener: AdListener? = null





    /**
     * Readiness means a view exists and the SDK has not invalidated it.
     */
    override fun isAdReady(): Boolean {
        return adView != null && !adView!!.isAdInvalidated
    }

    override fun resetState() {
        adView?.destroy()
        adView = null

    }



    /**
     * Returns true only when the base `showAd` allows it and the ad is ready. The container is
     * cleared first, so this banner becomes its only child.
     */
    override fun showAd(): Boolean {
        if (super.showAd()) {
            if (isAdReady()) {
                superAdConfig.container?.removeAllViews()
                superAdConfig.container?.addView(adView)
                innerListener.onDisplayed()
                return true
            } else {
                // The failure is reported with a null error code, because no SDK error exists
                // here.
                innerListener.onEvent(ResultCodes.CODE_FAILED, null, "banner ad is invalidated")
            }

        }
        return false
    }

    override fun doLoad() {

        // A fresh AdView is made on every load, and adId is passed as the placement id. The
        // old view is not destroyed here.
        adView = AdView(activity, superAdConfig.adId, AdSize.BANNER_HEIGHT_50)
        adListener = object : AdListener {
            // An SDK click is passed on as onClicked, and an SDK load as onLoadSuccess.
            override fun onAdClicked(ad: Ad?) {
                innerListener.onClicked()
            }

            override fun onAdLoaded(ad: Ad?) {
                innerListener.onLoadSuccess()
            }

            // A null `AdError` gives a null code and a null message.
            override fun onError(ad: Ad?, e: AdError?) {
                innerListener.onEvent(ResultCodes.CODE_FAILED, e?.errorCode, e?.errorMessage)
            }

            override fun onLoggingImpression(ad: Ad?) {

            }
        }
        // The listener is attached through the load config builder, so callbacks only arrive for
        // this load.
        adView?.loadAd(adView?.buildLoadAdConfig()?.withAdListener(adListener)?.build())


    }

    override fun getAdObject(): Any? {
        return adView
    }


    /**
     * Always false, so every load request reaches `doLoad` and replaces the current view.
     */
    override fun shouldSkipLoad(): Boolean {
        return false
    }

    override fun onClicked() {
        super.onClicked()
        logEvent("ad_facebook_banner_click")
    }

    override fun onEvent(code: Int, errorCode: Int?, message: String?) {
        super.onEvent(code, errorCode, message)
        logErrorEvent("ad_facebook_banner_failed", code,errorCode,message)
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        logLoadEvent("ad_facebook_banner_loaded")
    }

    override fun onDisplayed() {
        super.onDisplayed()
        logShowEvent("ad_facebook_banner_show")
    }

    override fun onLoadStart() {
        super.onLoadStart()
        logImpressionEvent("is_ad_can_show")
    }

    /**
     * `resetState` runs first, so the view is destroyed and cleared before listeners hear
     * `onDestroyed`.
     */
    override fun release() {
        resetState()
        innerListener.onDestroyed()
    }


}
