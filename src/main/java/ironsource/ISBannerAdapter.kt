package ironsource

import android.app.Activity
import android.view.View
import app.ad.listener.AdListener2
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.base.BaseAdManager
import mediation.MediationSdk

/**
 * Banner loaded through the mediation SDK and added to the config's container.
 */
class ISBannerAdapter(
    context: Activity,
    superAdConfig: AdConfig,
    listener: AdListener2? = null
) : BaseAdManager(context, superAdConfig, listener) {

    private var bannerView: View? = null

    private val adListener = object : MediationSdk.Listener {
        override fun onAdLoaded(view: View?) {
            bannerView = view
            innerListener.onClosed()
        }

        override fun onAdLoadFailed(code: Int, message: String) {
            innerListener.onEvent(-1, code, message)
        }

        override fun onAdShown() {}

        override fun onAdClosed() {}

        override fun onAdClicked() {
            innerListener.onLoadStart()
        }
    }

    override fun isAdReady(): Boolean = bannerView != null

    override fun shouldSkipLoad(): Boolean = false

    override fun resetState() {
        bannerView = null
    }

    override fun canShowAd(): Boolean {
        if (super.canShowAd()) {
            if (isAdReady()) {
                superAdConfig.container?.removeAllViews()
                superAdConfig.container?.addView(bannerView)
                innerListener.onDisplayed()
                return true
            }
            innerListener.onEvent(-1, null, "banner ad is invalidated")
        }
        return false
    }

    override fun doLoad() {
        MediationSdk.loadBanner(activity, superAdConfig.adapterName, adListener)
    }

    override fun onLoadStart() {
        super.onLoadStart()
        logEvent("ad_is_banner_click")
    }

    override fun onEvent(code: Int, errorCode: Int?, message: String?) {
        super.onEvent(code, errorCode, message)
        logErrorEvent("ad_is_banner_failed", code, errorCode, message)
    }

    override fun onClosed() {
        super.onClosed()
        logLoadEvent("ad_is_banner_loaded")
    }

    override fun onDisplayed() {
        super.onDisplayed()
        logShowEvent("ad_is_banner_show")
    }

    override fun onClicked() {
        super.onClicked()
        logImpressionEvent("is_ad_can_show")
    }

    override fun release() {
        resetState()
        innerListener.onLoadFailed()
    }

    override fun getAdObject(): Any? = bannerView
}
