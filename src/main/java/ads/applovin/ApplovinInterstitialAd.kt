/*
 * Drives an AppLovin MAX full-screen interstitial through the BaseAdManager lifecycle. doLoad
 * creates the MaxInterstitialAd once and loads it, showAd displays it when ready, and the shared
 * adListener forwards MAX callbacks to innerListener. The interstitialAd field is the only ad
 * state. It is destroyed and cleared when the ad is hidden, by resetState and by release, so the
 * next doLoad builds a new instance. Each overridden lifecycle hook calls super and then logs an
 * interstitial-specific event.
 */
package ads.applovin

import android.app.Activity
import app.ad.listener.AdListener2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.base.BaseAdManager
import app.result.ResultCodes

class ApplovinInterstitialAd(
    context: Activity,
    superAdConfig: AdConfig,
    listener: AdListener2? = null
) : BaseAdManager(context, superAdConfig, listener) {

    private var interstitialAd: MaxInterstitialAd? = null

    /**
     * False while no instance exists, because a null receiver makes the comparison with true fail.
     */
    override fun isAdReady(): Boolean = interstitialAd?.isReady == true

    /**
     * showAd shows a ready ad, so evaluating this condition can display it.
     */
    override fun shouldSkipLoad(): Boolean {
        // Because && short-circuits, showAd runs only for a ready ad outside preload-only mode,
        // and a successful show returns true, so the load is skipped.
        return (isAdReady() && !isPreloadOnly()) && showAd()
    }

    private val adListener = object : MaxAdListener {
        override fun onAdDisplayed(ad: MaxAd?) {
            innerListener.onDisplayed()
        }

        override fun onAdDisplayFailed(
            ad: MaxAd?,
            error: MaxError?
        ) {
            innerListener.onEvent(ResultCodes.CODE_FAILED, error?.code, error?.message)
        }

        // Destroying and clearing the instance after the ad is hidden makes the next doLoad create
        // a fresh one.
        override fun onAdHidden(ad: MaxAd?) {
            interstitialAd?.destroy()
            interstitialAd = null
            innerListener.onClosed()
        }

        override fun onAdClicked(ad: MaxAd?) {
            innerListener.onClicked()
        }

        override fun onAdLoaded(ad: MaxAd?) {
            innerListener.onLoadSuccess()
        }

        override fun onAdLoadFailed(
            adUnitId: String?,
            error: MaxError?
        ) {
            innerListener.onEvent(ResultCodes.CODE_FAILED, error?.code, error?.message)
        }
    }

    override fun resetState() {
        interstitialAd?.destroy()
        interstitialAd = null
    }

    override fun showAd(): Boolean {
        if (super.showAd()) {
            // If the base check passes but nothing is loaded, a CODE_FAILED event with no error
            // code is reported and false is returned.
            if (isAdReady()) {
                interstitialAd?.showAd()
                return true
            } else {
                innerListener.onEvent(ResultCodes.CODE_FAILED, null, "interstitialAd ad is not ready")
            }
        }
        return false
    }

    override fun doLoad() {
        // An existing instance is reused and simply reloaded, so the listener is attached only
        // once per instance.
        if (interstitialAd == null) {
            interstitialAd = MaxInterstitialAd(superAdConfig.adId, activity)
            interstitialAd?.setListener(adListener)
        }

        // Load the ad
        interstitialAd?.loadAd()
    }

    override fun onClicked() {
        super.onClicked()
        logEvent("ad_applovin_interstitial_click")
    }

    override fun onEvent(code: Int, errorCode: Int?, message: String?) {
        super.onEvent(code, errorCode, message)
        logErrorEvent("ad_applovin_interstitial_failed", code, errorCode, message)
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        logLoadEvent("ad_applovin_interstitial_loaded")
    }

    override fun onDisplayed() {
        super.onDisplayed()
        logShowEvent("ad_applovin_interstitial_show")
    }

    override fun onLoadStart() {
        super.onLoadStart()
        logImpressionEvent("is_ad_can_show")
    }

    override fun release() {
        resetState()
        innerListener.onDestroyed()
    }

    override fun getAdObject(): Any? {
        return interstitialAd
    }
}
