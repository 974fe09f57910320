/*
 * Loads an SDK native banner ad and, when shown, inflates the config's native layout into the
 * config's container and fills it from the ad's fields. `doLoad` creates the ad and forwards its
 * SDK callbacks to `innerListener`. `showAd` needs both the base class's permission and a loaded,
 * valid ad before it binds the view and reports `onDisplayed`. The callback overrides call the
 * base first and then log `native_banner` event names. Loads are never skipped, and `release`
 * destroys the ad before reporting `onDestroyed`.
 */
package ad.facebook

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import app.ad.listener.AdListener2
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.R
import com.mibenia.adcore.base.BaseAdManager
import app.result.ResultCodes

class FacebookNativeBannerAd(context: Activity, superAdConfig: AdConfig, listener: AdListener2? = null)
    : BaseAdManager(context, superAdConfig, listener) {

    /**
     * Null before the first load and after `resetState`.
     */
    private var nativeBannerAd: NativeBannerAd? = null




    /**
     * The ad is unregistered first so it is not still tied to a view from an earlier bind. The
     * layout is inflated with no parent, so its root layout params are not applied. If
     * `adContainer` is null, the view is still filled and registered but never attached. The
     * layout must contain every looked-up id, or the later field accesses throw.
     */
    private fun bindNativeBannerView(nativeBannerAd: NativeBannerAd, layoutResourceReference: Int, adContainer: ViewGroup?) {
        nativeBannerAd.unregisterView()

        //layoutResourceReference是当前layout的id
        val adView = LayoutInflater.from(activity).inflate(layoutResourceReference, null, false)
        // This may be null if the layout lacks the id, and it is passed as-is to `AdOptionsView`.
        val nativeAdLayout = adView?.findViewById<NativeAdLayout>(R.id.native_banner_ad_container)
        adContainer?.addView(adView)

        // Add the AdOptionsView
        val adChoicesContainer = adView.findViewById<RelativeLayout>(R.id.ad_choices_container)
        // The choices container is cleared before the options view goes in at index 0, so repeated
        // binds do not stack option views.
        val adOptionsView = AdOptionsView(activity, nativeBannerAd, nativeAdLayout)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)
        val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
        val sponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdIconView = adView.findViewById<MediaView>(R.id.native_icon_view)
        val nativeAdCallToAction = adView.findViewById<Button>(R.id.native_ad_call_to_action)

        // Setting the Text
        nativeAdCallToAction.text = nativeBannerAd.adCallToAction
        // `INVISIBLE` rather than `GONE` keeps the button's space in the layout.
        nativeAdCallToAction.visibility = if (nativeBannerAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdTitle.text = nativeBannerAd.advertiserName
        nativeAdSocialContext.text = nativeBannerAd.adSocialContext
        sponsoredLabel.text = nativeBannerAd.sponsoredTranslation

        // You can use the following to specify the clickable areas.
        val clickableViews: MutableList<View> = ArrayList()
        // Only the title and the call-to-action are clickable; the icon view is passed separately
        // at registration.
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)

        // Register the ad view so clicks and impressions are tracked.
        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews)
    }




    /**
     * `isAdLoaded` stays false until the SDK finishes loading, so a `showAd` call before
     * `onAdLoaded` fails.
     */
    override fun isAdReady(): Boolean {
        return nativeBannerAd != null && !nativeBannerAd!!.isAdInvalidated && nativeBannerAd!!.isAdLoaded
    }

    override fun resetState() {
        nativeBannerAd?.destroy()
        nativeBannerAd = null
    }


    /**
     * When the base allows showing but the ad is not ready, a failure event is sent and false is
     * returned. When the base refuses, false is returned with no event.
     */
    override fun showAd(): Boolean {
        if (super.showAd()) {
            if (isAdReady()) {
                // The config's facebookNativeLayout is the layout resource to inflate. The
                // non-null assertion holds because isAdReady just checked it.
                bindNativeBannerView(nativeBannerAd!!, superAdConfig.facebookNativeLayout, superAdConfig.container)
                innerListener.onDisplayed()
                return true

            } else {
                innerListener.onEvent(ResultCodes.CODE_FAILED, null, "banner ad is invalidated")
            }
        }
        return false
    }

    override fun doLoad() {

        // adId is used as the placement id. Load success maps to onLoadSuccess, and a click maps
        // to onClicked.
        nativeBannerAd = NativeBannerAd(activity, superAdConfig.adId)
        val nativeAdListener: NativeAdListener = object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad?) {

            }

            // A null `AdError` gives a null code and a null message.
            override fun onError(ad: Ad?, adError: AdError?) {
                innerListener.onEvent(ResultCodes.CODE_FAILED, adError?.errorCode, adError?.errorMessage)

            }

            override fun onAdLoaded(ad: Ad?) {
                innerListener.onLoadSuccess()

            }

            override fun onAdClicked(ad: Ad?) {
                innerListener.onClicked()

            }

            override fun onLoggingImpression(ad: Ad?) {

            }


        }
        // The listener is attached through the load config builder, so results for this ad reach
        // `innerListener`.
        nativeBannerAd?.loadAd(nativeBannerAd?.buildLoadAdConfig()?.withAdListener(nativeAdListener)?.build())


    }


    override fun getAdObject(): Any? {
        return nativeBannerAd
    }


    /**
     * Always false, so each load request creates a new ad in `doLoad`.
     */
    override fun shouldSkipLoad(): Boolean {
        return false
    }

    override fun onClicked() {
        super.onClicked()
        logEvent("ad_facebook_native_banner_click")
    }

    /**
     * The base handles the event first, then the code, error code and message are logged together.
     */
    override fun onEvent(code: Int, errorCode: Int?, message: String?) {
        super.onEvent(code, errorCode, message)
        logErrorEvent("ad_facebook_native_banner_failed", code,errorCode,message)
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        logLoadEvent("ad_facebook_native_banner_loaded")


    }

    override fun onDisplayed() {
        super.onDisplayed()
        logShowEvent("ad_facebook_native_banner_show")


    }

    override fun onLoadStart() {
        super.onLoadStart()
        logImpressionEvent("is_ad_can_show")


    }

    /**
     * `resetState` destroys and clears the ad before `onDestroyed` is sent.
     */
    override fun release() {
        resetState()
        innerListener.onDestroyed()
    }


}
