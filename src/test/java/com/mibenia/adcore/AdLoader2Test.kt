/*
 * Checks that AdLoader2 picks the right adapter for each ad platform and format, and that each ad
 * goes through its expected callbacks. Each test builds an AdSession and saves placement lists per
 * platform with detail(placement, format). It then loads placements and compares the loader's
 * adapter class and the Recorder's events. Inline views are checked in the session's container.
 * The last tests cover a loader given its format and ad id directly, an install from another store
 * and an empty ad id.
 */
package com.mibenia.adcore

import ads.applovin.ApplovinBannerAd
import ads.applovin.ApplovinInterstitialAd
import ads.google.AppOpenAdProvider
import ads.google.AutoBannerAdProvider
import ads.google.BannerAdProvider
import ads.google.InterstitialAdProvider
import ads.google.NativeAdProvider
import ad.facebook.FacebookBannerAd
import ad.facebook.FacebookInterstitialAd
import ad.facebook.FacebookNativeAd
import ad.facebook.FacebookNativeBannerAd
import android.app.Application
import android.widget.TextView
import app.ads.tt.TtBannerAd
import app.ads.tt.TtFullScreenVideoAd
import app.ads.tt.TtNativeFeedAd
import com.draranix.classicsmusic.R
import com.facebook.ads.NativeAdLayout
import com.mibenia.adcore.ad.google.temp.TemplateView
import com.mibenia.adcore.view.BaseSplashNativeFragment
import com.mibenia.adcore.view.NativeSplashView
import ironsource.ISBannerAdapter
import ironsource.ISInterstitialAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdLoader2Test {

    /**
     * A full-screen ad reports its close as dismissed; an inline ad stays in its container, so its
     * events end at shown.
     */
    private val fullScreen = listOf("loaded", "shown", "dismissed")
    private val inline = listOf("loaded", "shown")

    /**
     * Clears the container first so view checks see only this placement's ad; the placement name
     * is each assert's message and points at the failing case.
     */
    private fun AdSession.check(placement: String, adapter: Class<*>, expected: List<String>, configure: AdConfig.() -> Unit = {}) {
        container.removeAllViews()
        val (loader, recorder) = load(placement, configure)
        assertEquals(placement, adapter, loader.adapter!!.javaClass)
        assertEquals(placement, expected, recorder.events)
    }

    @Test
    fun googleFormatsLoadAndShow() {
        val s = AdSession()
        s.save(admob = listOf(detail("G2", 2), detail("G3", 3), detail("G1", 1), detail("G5", 5), detail("G7", 7)))
        s.check("G2", InterstitialAdProvider::class.java, fullScreen)
        s.check("G5", AppOpenAdProvider::class.java, fullScreen)
        s.check("G3", BannerAdProvider::class.java, inline)
        // The banner puts the SDK's AdView straight into the container as its first child.
        assertEquals(com.google.android.gms.ads.AdView::class.java, s.container.getChildAt(0).javaClass)
        s.check("G7", AutoBannerAdProvider::class.java, inline)
        // check cleared the container, so the auto banner added exactly one view.
        assertEquals(1, s.container.childCount)
        s.check("G1", NativeAdProvider::class.java, inline) { googleNativeLayout = R.layout.google_native_ad_layout }
        // The native layout inflates a TemplateView into the container.
        assertTrue(s.container.findViewById<TemplateView>(R.id.native_banner_ad_container) != null)
    }

    @Test
    fun facebookFormatsLoadAndShow() {
        val s = AdSession()
        // A placement listed by Google and Facebook goes to Google; one by Facebook and AppLovin to Facebook.
        s.save(
            admob = listOf(detail("P", 2)),
            facebook = listOf(detail("P", 2), detail("F1", 1), detail("F4", 4), detail("F2", 2), detail("F3", 3), detail("Q", 2)),
            applovin = listOf(detail("Q", 2))
        )
        s.check("P", InterstitialAdProvider::class.java, fullScreen)
        // Limiting platforms to Facebook makes the same placement P resolve to Facebook's
        // interstitial.
        s.check("P", FacebookInterstitialAd::class.java, fullScreen) { platforms = listOf(AdPlatform.FACEBOOK) }
        s.check("Q", FacebookInterstitialAd::class.java, fullScreen)
        s.check("F3", FacebookBannerAd::class.java, inline)
        s.check("F4", FacebookNativeBannerAd::class.java, inline) { facebookNativeLayout = R.layout.adcore_facebook_native_banner_layout }
        assertEquals("Sample Advertiser", s.container.findViewById<TextView>(R.id.native_ad_title).text)

        // F1 is shown in a NativeAdLayout of its own rather than in the session's container, and
        // its title is read from there.
        val layout = NativeAdLayout(s.activity)
        s.check("F1", FacebookNativeAd::class.java, inline) {
            container = layout
            facebookNativeLayout = R.layout.facebook_native_layout_1
        }
        assertEquals("Sample Advertiser", layout.findViewById<TextView>(R.id.native_ad_title).text)
    }

    @Test
    fun facebookNativeSplashShowsInItsDialogAndReportsTheClose() {
        val s = AdSession()
        s.save(facebook = listOf(detail("A10", 1)))
        val (_, recorder) = s.load("A10") {
            fullScreen = true
            viewClass = NativeSplashView::class.java
            facebookNativeLayout = R.layout.facebook_native_layout_1
            layoutRes = R.layout.facebook_native_splash_fragment_1
        }
        // The splash appears as a fragment found by its tag, not in the container.
        val fragment = s.activity.supportFragmentManager.findFragmentByTag("BaseSplashNativeFragment") as BaseSplashNativeFragment
        val title = fragment.requireView().findViewById<TextView>(R.id.native_ad_title)
        assertEquals("Sample Advertiser", title.text)
        // Before the close button is pressed, only loaded and shown are recorded.
        assertEquals(inline, recorder.events)

        fragment.requireView().findViewById<TextView>(R.id.tv_ad_close).performClick()
        s.idle()
        // Closing the splash adds dismissed, which completes the full-screen list.
        assertEquals(fullScreen, recorder.events)
    }

    @Test
    fun appLovinPangleAndMediationFormatsLoadAndShow() {
        val s = AdSession()
        s.save(
            applovin = listOf(detail("L2", 2), detail("L3", 3)),
            pangle = listOf(detail("T2", 2), detail("T3", 3), detail("T1", 1)),
            ironsource = listOf(detail("I2", 2), detail("I3", 3))
        )
        s.check("L2", ApplovinInterstitialAd::class.java, fullScreen)
        s.check("L3", ApplovinBannerAd::class.java, inline)
        s.check("T2", TtFullScreenVideoAd::class.java, fullScreen)
        s.check("T3", TtBannerAd::class.java, inline)
        s.check("T1", TtNativeFeedAd::class.java, inline)
        assertEquals("Download", s.container.findViewById<TextView>(R.id.btn_native_creative).text)
        s.check("I2", ISInterstitialAdapter::class.java, fullScreen)
        s.check("I3", ISBannerAdapter::class.java, inline)
        // After the IronSource banner, the container again holds a single view.
        assertEquals(1, s.container.childCount)
    }

    @Test
    fun aLoaderGivenItsFormatAndAdIdLoadsAgainWithThem() {
        val s = AdSession()
        // No placement is saved here; adType and adId on the config are all the loader has, and
        // preloadEnabled false keeps each round to one ad.
        val loader = AdLoader2(s.activity)
        val recorder = Recorder()
        repeat(2) {
            loader.load(AdConfig().apply { placementId = "X"; preloadEnabled = false; adType = AdType.GOOGLE_INTERSTITIAL; adId = "unit-x" }, recorder)
            s.idle()
        }
        // Both rounds run through, each with its own full-screen events.
        assertEquals(fullScreen + fullScreen, recorder.events)
    }

    @Test
    fun adsRunOnlyForAPlayStoreInstall() {
        // With an installer other than the Play Store, the load reports only event -3.
        val s = AdSession(installer = "com.example.otherstore")
        s.save(admob = listOf(detail("G2", 2)))
        val (_, recorder) = s.load("G2")
        assertEquals(listOf("event -3"), recorder.events)
    }

    @Test
    fun anAdWithoutAnAdIdReportsTheSdkError() {
        val s = AdSession()
        // Empty ad ids for a Google and a Facebook placement each end the load with event -1.
        s.save(admob = listOf(detail("G2", 2, adId = "")), facebook = listOf(detail("F3", 3, adId = "")))
        assertEquals(listOf("event -1"), s.load("G2").second.events)
        assertEquals(listOf("event -1"), s.load("F3").second.events)
    }
}
