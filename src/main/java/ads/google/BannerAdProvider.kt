/*
 * Loads a Google banner of the fixed standard size AdSize.BANNER and places it into the configured
 * container. doLoad builds a new AdView with the ad unit id and that size, attaches a listener
 * that maps click, close, load failure and load success onto innerListener, then sends the
 * request. showAd replaces the container's contents with the banner and reports the display
 * itself. resetState and release destroy the AdView before dropping the reference.
 */
package ads.google

import android.app.Activity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.base.BaseAdManager
import app.ad.listener.AdListener2
import app.result.ResultCodes

class BannerAdProvider(context: Activity, superAdConfig: AdConfig, listener: AdListener2? = null) : BaseAdManager(context, superAdConfig, listener) {

    private var bannerView: AdView? = null

    /**
     * Returning false means a load is never skipped in favour of a view already held.
     */
    override fun shouldSkipLoad(): Boolean {
        return false
    }

    /**
     * True as soon as doLoad creates the AdView, before the request completes, since only the
     * reference is checked.
     */
    override fun isAdReady(): Boolean {
        return bannerView != null
    }

    override fun resetState() {
        // The AdView is destroyed, not only forgotten, before the reference is cleared.
        bannerView?.destroy()
        bannerView = null
    }

    override fun showAd(): Boolean {
        if (super.showAd()) {
            if (isAdReady()) {
                this.superAdConfig.container?.removeAllViews()
                this.superAdConfig.container?.addView(this.bannerView)
                this.innerListener.onDisplayed()
                return true
            }
            this.innerListener.onEvent(ResultCodes.CODE_FAILED, null, "banner ad is invalidated")
        }
        return false
    }

    override fun doLoad() {
        bannerView = AdView(activity)
        // adId is the ad unit id and must be non-null, or the !! throws.
        bannerView?.adUnitId = superAdConfig.adId!!
        bannerView?.setAdSize(AdSize.BANNER)
        // The listener is attached before loadAd so no load result is missed; load failures pass
        // on the SDK's error code and message.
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
        this.logEvent("ad_google_banner_click")
    }

    override fun onEvent(code: Int, errorCode: Int?, message: String?) {
        super.onEvent(code, errorCode, message)
        this.logErrorEvent("ad_google_banner_failed", code, errorCode, message)
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        this.logLoadEvent("ad_google_banner_loaded")
    }

    override fun onDisplayed() {
        super.onDisplayed()
        this.logShowEvent("ad_google_banner_show")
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
