/*
 * Base for the mediation SDK's ad formats on BaseAdManager: each lifecycle override runs the base
 * step first and then logs under a name built from the format string, such as ad_is_banner_click.
 * The shared Listener forwards the SDK's load failures and clicks to innerListener.
 */
package ironsource

import android.app.Activity
import app.ad.listener.AdListener2
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.base.BaseAdManager
import mediation.MediationSdk
import app.result.ResultCodes

/**
 * What the mediation SDK's formats share: load failures and clicks reach the ad core alike, and
 * each step is logged as "ad_is_<format>_...".
 */
abstract class ISAdapter(
    context: Activity,
    superAdConfig: AdConfig,
    listener: AdListener2?,
    private val format: String
) : BaseAdManager(context, superAdConfig, listener) {

    /**
     * Inner so it reaches innerListener; each format supplies onAdLoaded, onAdShown and onAdClosed
     * itself.
     */
    protected abstract inner class Listener : MediationSdk.Listener {
        override fun onAdLoadFailed(code: Int, message: String) {
            // The SDK's own code and message travel as errorCode and message under CODE_FAILED.
            innerListener.onEvent(ResultCodes.CODE_FAILED, code, message)
        }

        override fun onAdClicked() {
            innerListener.onClicked()
        }
    }

    override fun onClicked() {
        super.onClicked()
        logEvent("ad_is_${format}_click")
    }

    override fun onEvent(code: Int, errorCode: Int?, message: String?) {
        super.onEvent(code, errorCode, message)
        logErrorEvent("ad_is_${format}_failed", code, errorCode, message)
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        logLoadEvent("ad_is_${format}_loaded")
    }

    override fun onDisplayed() {
        super.onDisplayed()
        logShowEvent("ad_is_${format}_show")
    }

    override fun onLoadStart() {
        super.onLoadStart()
        // This name has no format in it, so every format logs the same event.
        logImpressionEvent("is_ad_can_show")
    }

    override fun release() {
        // Clears the format's ad before reporting, so isAdReady is already false when onDestroyed
        // runs.
        resetState()
        innerListener.onDestroyed()
    }
}
