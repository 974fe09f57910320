/*
 * Tracks an interstitial with a flag only: the SDK holds the ad, and this class records that a
 * load for superAdConfig.adId succeeded. The flag is set by onAdLoaded and cleared by showAd or
 * resetState; the SDK's shown and closed callbacks become onDisplayed and onClosed.
 */
package ironsource

import android.app.Activity
import android.view.View
import app.ad.listener.AdListener2
import com.mibenia.adcore.AdConfig
import mediation.MediationSdk
import app.result.ResultCodes

/**
 * Interstitial loaded and shown through the mediation SDK.
 */
class ISInterstitialAdapter(
    context: Activity,
    superAdConfig: AdConfig,
    listener: AdListener2? = null
) : ISAdapter(context, superAdConfig, listener, "interstitial") {

    private var loaded = false

    private val adListener = object : Listener() {
        override fun onAdLoaded(view: View?) {
            loaded = true
            innerListener.onLoadSuccess()
        }

        override fun onAdShown() {
            innerListener.onDisplayed()
        }

        override fun onAdClosed() {
            innerListener.onClosed()
        }
    }

    override fun isAdReady(): Boolean = loaded

    /**
     * showAd shows a ready ad, so evaluating this condition can display it.
     */
    override fun shouldSkipLoad(): Boolean = loaded && !isPreloadOnly() && showAd()

    override fun resetState() {
        loaded = false
    }

    override fun showAd(): Boolean {
        if (super.showAd()) {
            if (isAdReady()) {
                // Cleared before the SDK shows it, so one load is shown at most once; display is
                // reported later through onAdShown.
                loaded = false
                MediationSdk.showInterstitial(adListener)
                return true
            } else {
                innerListener.onEvent(ResultCodes.CODE_FAILED, null, "interstitialAd ad is not ready")
            }
        }
        return false
    }

    override fun doLoad() {
        MediationSdk.loadInterstitial(superAdConfig.adId, adListener)
    }

    /**
     * With no SDK object kept here, the ad id serves as the ad object while one is loaded; null
     * otherwise.
     */
    override fun getAdObject(): Any? = if (loaded) superAdConfig.adId else null
}
