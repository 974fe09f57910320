/*
 * Wraps an AppLovin MAX banner view in the BaseAdManager lifecycle. doLoad creates a MaxAdView for
 * the configured ad unit, hooks its callbacks to innerListener and starts loading, and showAd
 * places that view into the configured container. Loading, showing and teardown all share the
 * single adView field, so doLoad must run before showAd has a view to attach. resetState and
 * release destroy the view and drop the reference, and release also signals onDestroyed. Each
 * lifecycle hook overridden here calls its super version first and then logs an analytics event
 * under a banner-specific name.
 */
package ads.applovin

import android.app.Activity
import android.graphics.Color
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.ad.listener.AdListener2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.base.BaseAdManager
import com.core.base.utils.DensityUtils
import app.result.ResultCodes

/**
 * A banner ad manager class that handles displaying an AppLovin MAX banner ad.
 */
class ApplovinBannerAd(
    context: Activity,
    superAdConfig: AdConfig,
    listener: AdListener2? = null
) : BaseAdManager(context, superAdConfig, listener) {

    /**
     * Replaced by each doLoad call, and null before the first load and after resetState.
     */
    private var adView: MaxAdView? = null

    override fun release() {
        resetState()
        innerListener.onDestroyed()
    }

    override fun getAdObject(): Any? {
        return adView
    }

    /**
     * Readiness is reported as true whether or not the banner has loaded, and loading is never
     * skipped.
     */
    override fun isAdReady(): Boolean = true
    override fun shouldSkipLoad(): Boolean = false

    override fun resetState() {
        adView?.destroy()
        adView = null
    }

    override fun showAd(): Boolean {
        // The view is attached only when the base class allows showing; otherwise the container is
        // left untouched and false is returned.
        if (super.showAd()) {

            // Clearing the container first keeps at most one banner in it when showAd runs
            // again.
            superAdConfig.container?.removeAllViews()
            // Fixed 50dp height converted to pixels by DensityUtils.dp2px, while the width fills the
            // container.
            val heightPx = DensityUtils.dp2px(activity, 50f)
            val bannerParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                heightPx
            )
            adView?.layoutParams = bannerParams
            adView?.setBackgroundColor(Color.parseColor("#ffffff"))
            //添加view
            superAdConfig.container?.addView(adView)
            return true
        }

        return false
    }


    override fun doLoad() {
        // Create the adView
        adView = MaxAdView(superAdConfig.adId, activity)

        // Load failures and display failures both map to CODE_FAILED with the MAX error code and
        // message, which are null when no error object arrives; expand and collapse are not
        // forwarded.
        adView?.setListener(object : MaxAdViewAdListener {
            override fun onAdExpanded(ad: MaxAd?) {

            }

            override fun onAdClicked(ad: MaxAd?) {
                innerListener.onClicked()
            }

            override fun onAdDisplayFailed(
                ad: MaxAd?,
                error: MaxError?
            ) {
                innerListener.onEvent(ResultCodes.CODE_FAILED, error?.code, error?.message)
            }

            override fun onAdDisplayed(ad: MaxAd?) {
                innerListener.onDisplayed()
            }

            override fun onAdCollapsed(ad: MaxAd?) {
            }

            override fun onAdHidden(ad: MaxAd?) {
                innerListener.onClosed()
            }

            override fun onAdLoadFailed(
                adUnitId: String?,
                error: MaxError?
            ) {
                innerListener.onEvent(ResultCodes.CODE_FAILED, error?.code, error?.message)
            }

            override fun onAdLoaded(ad: MaxAd?) {
                innerListener.onLoadSuccess()
            }
        })
        adView?.loadAd()
    }

    override fun onClicked() {
        super.onClicked()
        logEvent("ad_applovin_banner_click")
    }

    override fun onEvent(code: Int, errorCode: Int?, message: String?) {
        super.onEvent(code, errorCode, message)
        logErrorEvent("ad_applovin_banner_failed", code, errorCode, message)
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        logLoadEvent("ad_applovin_banner_loaded")
    }

    override fun onDisplayed() {
        super.onDisplayed()
        logShowEvent("ad_applovin_banner_show")
    }

    override fun onLoadStart() {
        super.onLoadStart()
        logImpressionEvent("is_ad_can_show")
    }
}
