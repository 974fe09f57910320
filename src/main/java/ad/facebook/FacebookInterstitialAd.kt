package ad.facebook

import android.app.Activity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import app.ad.listener.AdListener2
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.base.BaseAdManager
import app.result.ResultCodes

class FacebookInterstitialAd(context: Activity, superAdConfig: AdConfig, listener: AdListener2? = null)

    : BaseAdManager(context, superAdConfig, listener) {

    private var interstitialAd: InterstitialAd? = null
    private var interstitialAdListener: InterstitialAdListener? = null
    override fun isAdReady(): Boolean {
        // Ready only when the ad is both loaded and not invalidated.
        return interstitialAd != null && interstitialAd!!.isAdLoaded && !interstitialAd!!.isAdInvalidated
    }

    override fun shouldSkipLoad(): Boolean {
        // This check has a side effect. If a ready ad exists and the load is not preload-only, it
        // shows that ad now. It returns true only when the ad was shown, which skips the
        // load. Otherwise it returns false.
        return if (isAdReady() && !isPreloadOnly()) {
            showAd()
        } else false
    }

    override fun resetState() {
        interstitialAd?.destroy()
        interstitialAd = null
        // The listener is dropped together with the ad so that a later doLoad builds both anew.
        interstitialAdListener = null
    }

    override fun showAd(): Boolean {
        if (super.showAd()) {
            if (isAdReady()) {
                // show() is called before onDisplayed is reported. An ad that fails isAdReady is
                // never shown and is reported through onEvent(-1) instead.
                interstitialAd?.show()
                innerListener.onDisplayed()
                return true
            } else {
                innerListener.onEvent(ResultCodes.CODE_FAILED, null, "interstitialAd ad is not ready")

            }
        }
        return false
    }

    override fun doLoad() {

        // adId is used as the placement id. Each load replaces the previous ad object
        // without destroying it here.
        interstitialAd = InterstitialAd(activity, superAdConfig.adId)
        interstitialAdListener = object : InterstitialAdListener {
            override fun onAdClicked(ad: Ad?) {
                innerListener.onClicked()

            }

            override fun onAdLoaded(ad: Ad?) {
                innerListener.onLoadSuccess()

            }

            override fun onError(ad: Ad?, error: AdError?) {
                innerListener.onEvent(ResultCodes.CODE_FAILED, error?.errorCode, error?.errorMessage)
            }

            // Dismissal of the interstitial is passed on as onClosed. Click, load and error
            // map as they do in the banner.
            override fun onInterstitialDismissed(ad: Ad?) {
                innerListener.onClosed()

            }

            override fun onInterstitialDisplayed(ad: Ad?) {

            }

            override fun onLoggingImpression(ad: Ad?) {

            }
        }
        interstitialAd?.loadAd(interstitialAd?.buildLoadAdConfig()?.withAdListener(interstitialAdListener)?.build())


    }


    override fun getAdObject(): Any? {
        return interstitialAd
    }

    override fun onClicked() {
        super.onClicked()
        logEvent("ad_facebook_interstitial_click")
    }

    override fun onEvent(code: Int, errorCode: Int?, message: String?) {
        super.onEvent(code, errorCode, message)
        logErrorEvent("ad_facebook_interstitial_failed", code,errorCode,message)
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        logLoadEvent("ad_facebook_interstitial_loaded")


    }

    override fun onDisplayed() {
        super.onDisplayed()
        logShowEvent("ad_facebook_interstitial_show")


    }

    override fun onLoadStart() {
        super.onLoadStart()
        logImpressionEvent("is_ad_can_show")


    }

    override fun release() {
        resetState()
        innerListener.onDestroyed()
    }


}
