/*
 * Loads a Google native ad and renders it into the configured container through a TemplateView in
 * an inflated layout. doLoad builds an AdLoader whose native-ad handler stores the ad and reports
 * the load, while its listener reports clicks and load failures to innerListener. Once the base
 * class's showAd returns true and an ad is stored, showAd inflates
 * superAdConfig.googleNativeLayout into the container, binds the ad to the template and reports
 * the display. resetState and release destroy the stored ad before dropping it.
 */
package ads.google

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.R
import com.mibenia.adcore.ad.google.temp.TemplateView
import com.mibenia.adcore.ad.google.temp.TemplateStyle
import com.mibenia.adcore.base.BaseAdManager
import app.ad.listener.AdListener2
import app.result.ResultCodes

class NativeAdProvider(context: Activity, superAdConfig: AdConfig, listener: AdListener2? = null) : BaseAdManager(context, superAdConfig, listener) {

    private var nativeAd: NativeAd? = null

    /**
     * Load success is reported here, from the forNativeAd handler, rather than from the
     * AdListener, whose onAdLoaded is not overridden.
     */
    private fun onNativeAdLoaded(nativeAd: NativeAd) {
        this.nativeAd = nativeAd
        this.innerListener.onLoadSuccess()
    }

    /**
     * With attachToRoot true and a non-null container, inflate adds the layout to the container
     * and returns the container, so the id lookup searches the whole container; with a null
     * container it returns the layout root. The layout must hold a TemplateView with id
     * native_banner_ad_container, or the lookup yields null and setStyles throws.
     */
    private fun populateNativeAdView(nativeAd: NativeAd, layoutId: Int, container: ViewGroup?) {
        // A builder with no options set gives the template's default style.
        val style = TemplateStyle.Builder()
            .build()
        val adView: View = LayoutInflater.from(activity).inflate(layoutId, container,true)
        val template = adView.findViewById<TemplateView>(R.id.native_banner_ad_container)
        template.setStyles(style)
        template.setNativeAd(nativeAd)
    }

    override fun shouldSkipLoad(): Boolean {
        return false
    }

    override fun isAdReady(): Boolean {
        return nativeAd != null
    }

    override fun resetState() {
        // The native ad is destroyed, not only forgotten, before the reference is cleared.
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun showAd(): Boolean {
        if (super.showAd()) {
            if (isAdReady()) {
                // The !! holds because isAdReady has just checked nativeAd.
                populateNativeAdView(this.nativeAd!!, superAdConfig.googleNativeLayout, superAdConfig.container)
                this.innerListener.onDisplayed()
                return true
            }
            this.innerListener.onEvent(ResultCodes.CODE_FAILED, null, "native ad is invalidated")
        }
        return false
    }

    override fun doLoad() {
        val adLoader = AdLoader.Builder(activity, superAdConfig.adId!!)
            .forNativeAd{
                this.onNativeAdLoaded(it)
            }
            .withAdListener(object : AdListener() {

                override fun onAdClicked() {
                    super.onAdClicked()
                    this@NativeAdProvider.innerListener.onClicked()
                }

                override fun onAdFailedToLoad(errorInfo: LoadAdError) {
                    super.onAdFailedToLoad(errorInfo)
                    this@NativeAdProvider.innerListener.onEvent(ResultCodes.CODE_FAILED, errorInfo.code, errorInfo.message)
                }
            })
            .withNativeAdOptions(NativeAdOptions.Builder()
                .setRequestCustomMuteThisAd(true)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT) // AdChoices icon in the top-right corner
                .build()
            ).build()
        // Loading a native ad needs a non-null adId as the ad unit id, or the !! throws.
        // The request asks for ads that support custom mute and puts the AdChoices icon top right.
        adLoader.loadAd(AdRequest.Builder().build())
    }

    override fun onClicked() {
        super.onClicked()
        this.logEvent("ad_google_native_click")
    }

    override fun onEvent(code: Int, errorCode: Int?, message: String?) {
        super.onEvent(code, errorCode, message)
        this.logErrorEvent("ad_google_native_failed", code, errorCode, message)
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        this.logLoadEvent("ad_google_native_loaded")
    }

    override fun onDisplayed() {
        super.onDisplayed()
        this.logShowEvent("ad_google_native_show")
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
        return this.nativeAd
    }
}
