package ad.facebook

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import app.ad.listener.AdListener2
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.R
import com.mibenia.adcore.base.BaseAdManager
import com.mibenia.adcore.view.BaseSplashNativeFragment
import app.result.ResultCodes

class FacebookNativeAd(context: Activity, superAdConfig: AdConfig, listener: AdListener2? = null)
    : BaseAdManager(context, superAdConfig, listener) {

    private var nativeAd: NativeAd? = null

    /**
     * The container must be a NativeAdLayout. A null or any other ViewGroup makes the cast throw.
     */
    private fun bindToContainer(nativeAd: NativeAd, layoutResourceReference: Int, adContainer: ViewGroup?) {

        bindNativeAdView(nativeAd, layoutResourceReference, adContainer as NativeAdLayout)
    }


    private fun bindNativeAdView(nativeAd: NativeAd, layoutResourceReference: Int, adView: NativeAdLayout) {
        nativeAd.unregisterView()
        //layoutResourceReference是当前layout的id
        val inflater = LayoutInflater.from(activity)


        // Inflate the Ad view.
        val inflatedAdView = inflater.inflate(layoutResourceReference, adView, false)
        // -1 for width and height is MATCH_PARENT, so the ad content fills the NativeAdLayout.
        adView.addView(inflatedAdView, -1, -1)

        // Add the AdOptionsView
        val adChoicesContainer = inflatedAdView.findViewById<LinearLayout>(R.id.ad_choices_container)
        // AdOptionsView is tied to the outer NativeAdLayout, not to the inflated child.
        val adOptionsView = AdOptionsView(activity, nativeAd, adView)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        // Create native UI using the ad metadata.
        val nativeAdIcon = inflatedAdView.findViewById<MediaView>(R.id.native_ad_icon)
        val nativeAdTitle = inflatedAdView.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdMedia = inflatedAdView.findViewById<MediaView>(R.id.native_ad_media)
        val nativeAdSocialContext = inflatedAdView.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdBody = inflatedAdView.findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel = inflatedAdView.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction = inflatedAdView.findViewById<Button>(R.id.native_ad_call_to_action)


        // Set the Text.
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        nativeAdSocialContext.text = nativeAd.adSocialContext
        // INVISIBLE keeps the button's space reserved when the ad has no call to action.
        nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction
        sponsoredLabel.text = nativeAd.sponsoredTranslation

        // You can use the following to specify the clickable areas.
        val clickableViews: MutableList<View> = ArrayList()
        // Only the title and the button are clickable. The media, icon and body are not.
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)

        // Register the ad view so clicks and impressions are tracked.
        try {
            // If registration throws, the exception is swallowed. The view stays on screen without
            // click or impression tracking, and callers still report it as displayed.
            nativeAd.registerViewForInteraction(
                    inflatedAdView,
                    nativeAdMedia,
                    nativeAdIcon,
                    clickableViews)
        } catch (e: Exception) {
            // Registration failures are ignored.
        }
    }

    override fun isAdReady(): Boolean {
        // Requires a loaded ad that has not been invalidated.
        return nativeAd != null && !nativeAd!!.isAdInvalidated && nativeAd!!.isAdLoaded
    }

    override fun shouldSkipLoad(): Boolean {
        // If a ready ad exists and the load is not preload-only, it is shown right away. A true
        // result means it was shown, and the load is skipped.
        return if (isAdReady() && !isPreloadOnly()) {
            showAd()

        } else false
    }

    override fun resetState() {
        nativeAd?.destroy()
        nativeAd = null
    }


    override fun showAd(): Boolean {
        if (super.showAd()) {
            if (isAdReady()) {
                // When fullScreen is set, viewClass is built from index 0 of its
                // declaredConstructors. That constructor must take (layoutRes, innerListener, bind
                // callback) in that order. In this path onDisplayed fires only when the fragment
                // calls back with its container, not at show time.
                if (superAdConfig.fullScreen) {
                    // The fragment binds the ad once its container is ready.
                    val fragment = (superAdConfig.viewClass!!.declaredConstructors[0].newInstance(superAdConfig.layoutRes, innerListener, { adContainer: ViewGroup ->
                        bindToContainer(nativeAd!!, superAdConfig.facebookNativeLayout, adContainer)
                        innerListener.onDisplayed()
                    }) as BaseSplashNativeFragment)
                    // The activity must be an AppCompatActivity, or this cast throws.
                    fragment.show((activity as AppCompatActivity).supportFragmentManager, "BaseSplashNativeFragment")
                }
                else {
                    bindToContainer(nativeAd!!, superAdConfig.facebookNativeLayout, superAdConfig.container)
                    innerListener.onDisplayed()

                }

                // True means display was started. In the fragment path binding may still be
                // pending.
                return true

            } else {
                innerListener.onEvent(ResultCodes.CODE_FAILED, null, "native ad is invalidated")
            }
        }
        return false
    }

    override fun doLoad() {

        // adId is used as the placement id. Load success maps to onLoadSuccess, and a click maps
        // to onClicked.
        nativeAd = NativeAd(activity, superAdConfig.adId)
        val nativeAdListener: NativeAdListener = object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad?) {

            }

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
        nativeAd?.loadAd(nativeAd?.buildLoadAdConfig()?.withAdListener(nativeAdListener)?.build())

    }


    override fun getAdObject(): Any? {
        return nativeAd
    }


    override fun onClicked() {
        super.onClicked()
        logEvent("ad_facebook_native_click")
    }

    override fun onEvent(code: Int, errorCode: Int?, message: String?) {
        super.onEvent(code, errorCode, message)
        logErrorEvent("ad_facebook_native_failed", code,errorCode,message)
    }

    override fun onLoadSuccess() {
        super.onLoadSuccess()
        logLoadEvent("ad_facebook_native_loaded")


    }

    override fun onDisplayed() {
        super.onDisplayed()
        logShowEvent("ad_facebook_native_show")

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
