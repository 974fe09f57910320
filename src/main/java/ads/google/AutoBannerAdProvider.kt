/*
 * Loads a Google adaptive banner sized to the width of the configured container and places it into
 * that container. doLoad builds a fresh AdView with the ad unit id and a size from adaptiveAdSize.
 * It attaches a listener that maps click, close, load failure and load success onto innerListener,
 * then starts the request. showAd swaps the container's contents for the banner and reports the
 * display itself, since a banner has no full-screen callback. resetState and release destroy the
 * view before dropping it.
 */
package ads.google

import android.app.Activity
import android.util.DisplayMetrics
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.base.BaseAdManager
import app.ad.listener.AdListener2
import app.result.ResultCodes

class AutoBannerAdProvider(context: Activity, superAdConfig: AdConfig, listener: AdListener2? = null) : BaseAdManager(context, superAdConfig, listener) {

    private var bannerView: AdView? = null
    
    /**
     * Computed anew on each read: the container's measured width in pixels is divided by the
     * screen density to get whole dp, e.g. 1080 px at density 2.75 gives 392.7, truncated to 392.
     * The container must be non-null, or the !! throws, and it must already be measured, since an
     * unmeasured container has width 0.
     */
    private val adaptiveAdSize: AdSize
        get() {
            val display = activity.windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            // the banner takes the measured width of its container
            val widthPixels = superAdConfig.container!!.measuredWidth.toFloat()
            val density = outMetrics.density

            val adWidth = (widthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
        }
    override fun shouldSkipLoad(): Boolean {
        return false
    }
    
    /**
     * Only checks that an AdView exists, which is true as soon as doLoad creates it, before the
     * request has finished.
     */
    override fun isAdReady(): Boolean {
        return bannerView != null
    }

    override fun resetState() {
        bannerView?.destroy()
        bannerView = null
    }

    override fun showAd(): Boolean {
        if (super.showAd()) {
            if (isAdReady()) {
                // Clearing first leaves the banner as the container's only child; with a null
                // container both calls do nothing, yet onDisplayed still fires and true is
                // returned.
                this.superAdConfig.container?.removeAllViews()
                this.superAdConfig.container?.addView(bannerView)
                this.innerListener.onDisplayed()
                return true
            }
            this.innerListener.onEvent(ResultCodes.CODE_FAILED, null, "auto banner ad is invalidated")
        }
        return false
    }

    override fun doLoad() {
        bannerView = AdView(activity)
        // adId is the ad unit id and must be non-null, or the !! throws.
        bannerView?.adUnitId = superAdConfig.adId!!
        bannerView?.setAdSize(adaptiveAdSize)
        bannerView?.adListener = object : AdListener() {

            override fun onAdClicked() {
                super.onAdClicked()
                innerListener.onClicked()
            }

            override fun onAdClosed() {
                super.onAdClosed()
                innerListener.onClosed()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                innerListener.onEvent(ResultCodes.CODE_FAILED, loadAdError.code, loadAdError.message)
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                innerListener.onLoadSuccess()
            }
        }
        bannerView?.loadAd(AdRequest.Builder().build())
    }

    override fun onClicked() {
        super.onClicked()
        this.logEvent("ad_google_auto_banner_click")
    }

    override fun onEvent(code: Int, errorCode: Int?, message: String?) {
        super.onEvent(code, errorCode, message)
        this.logErrorEvent("ad_google_auto_banner_failed", code, errorCode, message)
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        this.logLoadEvent("ad_google_auto_banner_loaded")
    }

    override fun onDisplayed() {
        super.onDisplayed()
        this.logShowEvent("ad_google_auto_banner_show")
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
        return bannerView
    }
}
