/*
 * Loads a banner view through MediationSdk.loadBanner, keeps the view the SDK returns, and on
 * showAd swaps it into the config's container. The held view is kept after showing, so readiness
 * ends only with resetState.
 */
package ironsource

import android.app.Activity
import android.view.View
import app.ad.listener.AdListener2
import com.mibenia.adcore.AdConfig
import mediation.MediationSdk
import app.result.ResultCodes

/**
 * Banner loaded through the mediation SDK and added to the config's container.
 */
class ISBannerAdapter(
    context: Activity,
    superAdConfig: AdConfig,
    listener: AdListener2? = null
) : ISAdapter(context, superAdConfig, listener, "banner") {

    private var bannerView: View? = null

    private val adListener = object : Listener() {
        override fun onAdLoaded(view: View?) {
            bannerView = view
            innerListener.onLoadSuccess()
        }

        // Ignored: showAd reports display itself once the view is in the container.
        override fun onAdShown() {}

        override fun onAdClosed() {}
    }

    override fun isAdReady(): Boolean = bannerView != null

    /**
     * Never asks the base class to skip a load, even with a banner already held.
     */
    override fun shouldSkipLoad(): Boolean = false

    override fun resetState() {
        bannerView = null
    }

    override fun showAd(): Boolean {
        if (super.showAd()) {
            if (isAdReady()) {
                // removeAllViews first, so the container holds only this banner.
                superAdConfig.container?.removeAllViews()
                superAdConfig.container?.addView(bannerView)
                innerListener.onDisplayed()
                return true
            }
            // Reached when showing is allowed but no view has loaded yet.
            innerListener.onEvent(ResultCodes.CODE_FAILED, null, "banner ad is invalidated")
        }
        return false
    }

    override fun doLoad() {
        MediationSdk.loadBanner(activity, superAdConfig.adId, adListener)
    }

    override fun getAdObject(): Any? = bannerView
}
