/*
 * Loads a Google interstitial ad and shows it full screen over the activity. doLoad passes
 * InterstitialAd.load a callback that, on success, stores the ad and attaches an
 * InterstitialFullScreenCallback so that show, dismiss and show-failure events reach
 * innerListener, then reports the load. A failure reports a CODE_FAILED event with the SDK's code
 * and message. showAd shows only when the base class's showAd returns true and an ad is stored,
 * and a stored ad has no age limit.
 */
package ads.google

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.base.BaseAdManager
import app.ad.listener.AdListener2
import app.result.ResultCodes

class InterstitialAdProvider(context: Activity, superAdConfig: AdConfig, listener: AdListener2? = null) : BaseAdManager(context, superAdConfig, listener) {

    private var interstitialAd: InterstitialAd? = null

    override fun shouldSkipLoad(): Boolean {
        // With a stored ad and a load that is not preload-only, this tries to show it now. True
        // means it was shown and the new load is skipped.
        if (interstitialAd != null && !isPreloadOnly()) {
            return showAd()
        }
        return false
    }

    override fun isAdReady(): Boolean {
        return interstitialAd != null
    }

    override fun resetState() {
        interstitialAd = null
    }

    override fun showAd(): Boolean {
        if (super.showAd()) {
            if (isAdReady()) {
                // The ?. never skips here because isAdReady has just confirmed the ad is non-null.
                this.interstitialAd?.show(activity)
                return true
            }
            // Reached when the base class allows a show but no ad is stored.
            this.innerListener.onEvent(ResultCodes.CODE_FAILED, null, "interstitial ad is invalidated")
        }
        return false
    }

    override fun doLoad() {
        // adId is used as the ad unit id and must be non-null, or the !! throws before any request
        // is sent.
        InterstitialAd.load(activity, superAdConfig.adId!!, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {

            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                super.onAdLoaded(interstitialAd)
                this@InterstitialAdProvider.interstitialAd = interstitialAd
                // Attached before onLoadSuccess so a show started from that notification already
                // reports back to this provider.
                interstitialAd.fullScreenContentCallback = InterstitialFullScreenCallback(this@InterstitialAdProvider)
                this@InterstitialAdProvider.innerListener.onLoadSuccess()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                this@InterstitialAdProvider.innerListener.onEvent(ResultCodes.CODE_FAILED, loadAdError.code, loadAdError.message)
            }
        })
    }

    override fun onClicked() {
        super.onClicked()
        this.logEvent("ad_google_interstitial_click")
    }

    override fun onEvent(code: Int, errorCode: Int?, message: String?) {
        super.onEvent(code, errorCode, message)
        this.logErrorEvent("ad_google_interstitial_failed", code, errorCode, message)
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        this.logLoadEvent("ad_google_interstitial_loaded")
    }

    override fun onDisplayed() {
        super.onDisplayed()
        this.logShowEvent("ad_google_interstitial_show")
    }

    override fun onLoadStart() {
        super.onLoadStart()
        this.logImpressionEvent("is_ad_can_show")
    }

    override fun release() {
        resetState()
        this.innerListener.onDestroyed()
    }

    override fun getAdObject(): Any? {
        return this.interstitialAd
    }
}
