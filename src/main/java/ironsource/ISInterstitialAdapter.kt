package ironsource

import android.app.Activity
import android.view.View
import app.ad.listener.AdListener2
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.base.BaseAdManager
import mediation.MediationSdk

/**
 * Interstitial loaded and shown through the mediation SDK.
 */
class ISInterstitialAdapter(
    context: Activity,
    superAdConfig: AdConfig,
    listener: AdListener2? = null
) : BaseAdManager(context, superAdConfig, listener) {

    private var loaded = false

    private val adListener = object : MediationSdk.Listener {
        override fun onAdLoaded(view: View?) {
            loaded = true
            innerListener.onClosed()
        }

        override fun onAdLoadFailed(code: Int, message: String) {
            innerListener.onEvent(-1, code, message)
        }

        override fun onAdShown() {
            innerListener.onDisplayed()
        }

        override fun onAdClosed() {
            innerListener.onLoadSuccess()
        }

        override fun onAdClicked() {
            innerListener.onLoadStart()
        }
    }

    override fun isAdReady(): Boolean = loaded

    /**
     * canShowAd shows the ad as a side effect, so evaluating this condition can display it.
     */
    override fun shouldSkipLoad(): Boolean = loaded && !isAdLimitReached() && canShowAd()

    override fun resetState() {
        loaded = false
    }

    override fun canShowAd(): Boolean {
        if (super.canShowAd()) {
            if (isAdReady()) {
                loaded = false
                MediationSdk.showInterstitial(adListener)
                return true
            } else {
                innerListener.onEvent(-1, null, "interstitialAd ad is not ready")
            }
        }
        return false
    }

    override fun doLoad() {
        MediationSdk.loadInterstitial(superAdConfig.adapterName, adListener)
    }

    override fun onLoadStart() {
        super.onLoadStart()
        logEvent("ad_is_interstitial_click")
    }

    override fun onEvent(code: Int, errorCode: Int?, message: String?) {
        super.onEvent(code, errorCode, message)
        logErrorEvent("ad_is_interstitial_failed", code, errorCode, message)
    }

    override fun onClosed() {
        super.onClosed()
        logLoadEvent("ad_is_interstitial_loaded")
    }

    override fun onDisplayed() {
        super.onDisplayed()
        logShowEvent("ad_is_interstitial_show")
    }

    override fun onClicked() {
        super.onClicked()
        logImpressionEvent("is_ad_can_show")
    }

    override fun release() {
        resetState()
        innerListener.onLoadFailed()
    }

    override fun getAdObject(): Any? = if (loaded) superAdConfig.adapterName else null
}
