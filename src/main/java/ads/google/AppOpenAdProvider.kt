/*
 * Loads one Google app open ad, keeps it with the time it arrived, and shows it full screen over
 * the activity. doLoad hands the SDK a callback that, on success, stores the ad and its load time
 * and attaches an AppOpenFullScreenCallback, so later show, dismiss and show-failure events come
 * back through this provider's innerListener. isAdReady accepts the stored ad only within four
 * hours of loading, and showAd needs both that and the base class's showAd to return true.
 * resetState and release drop the stored ad, and each lifecycle override logs a fixed event name.
 */
package ads.google

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.base.BaseAdManager
import app.ad.listener.AdListener2
import java.util.Date
import app.result.ResultCodes

class AppOpenAdProvider(context: Activity, superAdConfig: AdConfig, listener: AdListener2? = null) : BaseAdManager(context, superAdConfig, listener) {

    /**
     * Holds the callback that doLoad creates and passes to AppOpenAd.load; resetState clears it.
     */
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    private var loadTimeMillis: Long = 0
    private var appOpenAd: AppOpenAd? = null

    override fun isAdReady(): Boolean {
        // An ad older than four hours counts as not ready even though it is still stored, so
        // showAd reports it as invalidated.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
    }

    override fun shouldSkipLoad(): Boolean {
        // With a stored ad and a load that is not preload-only, this tries to show it at once.
        // True means it was shown and the new load is skipped.
        if (appOpenAd != null && !isPreloadOnly()) {
            return showAd()
        }
        return false
    }

    override fun resetState() {
        appOpenAd = null
        loadCallback = null
    }

    override fun showAd(): Boolean {
        if (super.showAd()) {
            if (isAdReady()) {
                // The !! holds because isAdReady has just checked appOpenAd for null.
                appOpenAd!!.show(activity)
                return true
            }
            this.innerListener.onEvent(ResultCodes.CODE_FAILED, null, "app open ad is invalidated")
        }
        return false
    }

    override fun doLoad() {
        loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                // The success time in epoch milliseconds is the base of the four-hour check in
                // isAdReady.
                loadTimeMillis = Date().time
                appOpenAd = ad
                ad.fullScreenContentCallback = AppOpenFullScreenCallback(this@AppOpenAdProvider)
                innerListener.onLoadSuccess()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError?) {
                innerListener.onEvent(ResultCodes.CODE_FAILED, loadAdError?.code, loadAdError?.message)
            }
        }

        // adId is the ad unit id and must be set, or the !! throws. The ad is requested in
        // portrait orientation.
        AppOpenAd.load(activity, superAdConfig.adId!!, AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback!!)
    }

    override fun onClicked() {
        super.onClicked()
        this.logEvent("ad_google_appopenad_click")
    }

    override fun onEvent(code: Int, errorCode: Int?, message: String?) {
        super.onEvent(code, errorCode, message)
        this.logErrorEvent("ad_google_appopenad_faild", code, errorCode, message)
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        this.logLoadEvent("ad_google_appopenad_loaded")
    }

    override fun onDisplayed() {
        super.onDisplayed()
        this.logShowEvent("ad_google_appopenad_show")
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
        return this.appOpenAd
    }

    private fun wasLoadTimeLessThanNHoursAgo(numHours: Int): Boolean {
        // Example with numHours 4: the limit is 4 × 3,600,000 = 14,400,000 ms, so an ad loaded
        // 14,399,999 ms ago passes and one loaded exactly 14,400,000 ms ago fails.
        val dateDifference: Long = Date().time - loadTimeMillis
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }
}
