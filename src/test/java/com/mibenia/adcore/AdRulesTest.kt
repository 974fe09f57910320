/*
 * Checks the rules AdLoader2 and AdSdkManager apply around loading: unresolvable placements, a
 * daily click limit, show limits, overlapping loads, preloading on reuse, the loading dialog, the
 * load timeout, debug-mode test ad ids and storing the config. Each test saves placement lists
 * through AdSession and reads outcomes from Recorder events, where event -1, -2 and -3 are the
 * codes these tests tie to each rule. Some tests call the AdSdkManager singleton directly, and the
 * global debugMode flag is put back in finally.
 */
package com.mibenia.adcore

import android.app.Application
import android.os.Looper
import android.widget.Button
import com.core.base.utils.SpUtils
import com.draranix.classicsmusic.R
import com.mibenia.adcore.bean.AdConfigData.ShowLimit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdRulesTest {

    @Test
    fun unresolvablePlacementsAndReleasedLoadersReportMinusOne() {
        val s = AdSession()
        s.save(admob = listOf(detail("G2", 2), detail("G9", 9)))
        // An empty id, an id listed nowhere and a placement saved with format 9 all end in event
        // -1.
        assertEquals(listOf("event -1"), s.load("").second.events)
        assertEquals(listOf("event -1"), s.load("UNKNOWN").second.events)
        assertEquals(listOf("event -1"), s.load("G9").second.events)

        // A loader released before its first load still reports event -1 to the recorder.
        val released = AdLoader2(s.activity).apply { release() }
        val recorder = Recorder()
        released.load(AdConfig().apply { placementId = "G2" }, recorder)
        assertEquals(listOf("event -1"), recorder.events)
    }

    @Test
    fun dailyClickLimitCountsClicksBlocksAndStartsAgainNextDay() {
        val s = AdSession()
        // Two clicks a day are allowed.
        s.save(facebook = listOf(detail("F4", 4)), clickLimit = 2)
        val banner: AdConfig.() -> Unit = { facebookNativeLayout = R.layout.adcore_facebook_native_banner_layout }
        assertEquals(listOf("loaded", "shown"), s.load("F4", banner).second.events)
        // The call-to-action button of the native banner from the first load; each click on it
        // counts toward the limit.
        val cta = s.container.findViewById<Button>(R.id.native_ad_call_to_action)
        cta.performClick()
        assertEquals(listOf("loaded", "shown"), s.load("F4", banner).second.events)
        cta.performClick()
        // After the second click the limit is reached, and the load is refused with event -3.
        assertEquals(listOf("event -3"), s.load("F4", banner).second.events)

        // The clicks were counted yesterday: today starts from 0 again.
        SpUtils.put(s.app, "ad_click_limit_last_time", System.currentTimeMillis() - 24 * 3600 * 1000L)
        assertEquals(listOf("loaded", "shown"), s.load("F4", banner).second.events)
    }

    @Test
    fun showLimitByProbabilityIntervalAndBoth() {
        val s = AdSession()
        // As ShowLimit's first value, Int.MAX_VALUE alone blocks SP, while 1 lets SN through.
        val never = Int.MAX_VALUE
        s.save(admob = listOf(
            detail("SP", 2, showLimit = ShowLimit(never, null)),
            detail("SI", 2, showLimit = ShowLimit(null, 5)),
            detail("SB", 2, showLimit = ShowLimit(never, 5)),
            detail("SN", 2, showLimit = ShowLimit(1, null))
        ))
        val shows = AdSdkManager.instance.adShowInterceptor
        fun blocked(p: String) = shows.shouldBlock(s.app, AdConfig().apply { placementId = p })

        assertTrue(blocked("SP"))
        assertFalse(blocked("SN"))
        // SI and SB pass until a show is recorded, and then the 5 as second value blocks them;
        // SB's first value does not block it before that.
        for (p in listOf("SI", "SB")) {
            assertFalse(p, blocked(p))
            shows.recordShow(AdConfig().apply { placementId = p })
            assertTrue(p, blocked(p))
        }
        // A shown interstitial starts its interval through the loader.
        s.save(admob = listOf(detail("SJ", 2, showLimit = ShowLimit(null, 5))))
        // The loader records the show itself, so the next load of SJ is refused with event -3.
        assertEquals(listOf("loaded", "shown", "dismissed"), s.load("SJ").second.events)
        assertEquals(listOf("event -3"), s.load("SJ").second.events)
    }

    @Test
    fun loadsWhileLoadingReportMinusThreeAndLeaveTheRunningLoadAlone() {
        val s = AdSession()
        // An empty ad id makes the one running load fail with event -1 once the looper runs.
        s.save(admob = listOf(detail("G2", 2, adId = "")))
        val loader = AdLoader2(s.activity)
        val recorder = Recorder()
        // The second and third calls arrive while the first is still loading and are refused at
        // once; the first call's result comes only after idle.
        repeat(3) { loader.load(AdConfig().apply { placementId = "G2" }, recorder) }
        assertEquals(listOf("event -3", "event -3"), recorder.events)
        s.idle()
        assertEquals(listOf("event -3", "event -3", "event -1"), recorder.events)
    }

    @Test
    fun aReusedLoaderPreloadsUnderItsNewConfigAndShowsEachAdOnce() {
        val s = AdSession()
        s.save(admob = listOf(detail("G2", 2)))
        val loader = AdLoader2(s.activity)
        val recorder = Recorder()
        repeat(2) {
            loader.load(AdConfig().apply { placementId = "G2" }, recorder)
            // Step by step: a preload that showed its ad again would never end.
            repeat(20) { if (!shadowOf(Looper.getMainLooper()).isIdle) shadowOf(Looper.getMainLooper()).runOneTask() }
        }
        // Two full rounds, then a final loaded from a preload that is never shown.
        assertEquals(listOf("loaded", "shown", "dismissed", "loaded", "shown", "dismissed", "loaded"), recorder.events)
    }

    @Test
    fun releasingALoaderClosesItsLoadingDialog() {
        val s = AdSession()
        s.save(admob = listOf(detail("G2", 2)))
        val loader = AdLoader2(s.activity)
        // showLoadingDialog opens a dialog while the load runs.
        loader.load(AdConfig().apply { placementId = "G2"; showLoadingDialog = true }, Recorder())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        loader.release()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun loadSlowerThanLoadTimeoutReportsMinusTwoAndIsNotShown() {
        val s = AdSession()
        s.save(admob = listOf(detail("G3", 3)))
        val loader = AdLoader2(s.activity)
        val recorder = Recorder()
        loader.load(AdConfig().apply { placementId = "G3"; container = s.container; loadTimeout = 1000 }, recorder)
        // The clock moves past the 1000 ms timeout before the looper runs anything.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        s.idle()
        assertEquals("event -2", recorder.events.first())
        assertFalse(recorder.events.contains("shown"))
        // The late banner never reaches the container.
        assertEquals(0, s.container.childCount)
    }

    @Test
    fun getAdIdGivesGoogleTestIdsInDebugMode() {
        val s = AdSession()
        s.save(admob = listOf(detail("G2", 2), detail("G3", 3)), facebook = listOf(detail("F2", 2)))
        val sdk = AdSdkManager.instance
        assertEquals("unit-G2", sdk.getAdId(AdPlatform.GOOGLE, "G2"))
        // debugMode is global on AdSdkManager, so it is reset in finally for the tests that
        // follow.
        AdSdkManager.debugMode = true
        try {
            // In debug mode, Google placements get the TestAdUnitIds for their format, while
            // Facebook keeps its saved id.
            assertEquals(TestAdUnitIds.interstitialTestId, sdk.getAdId(AdPlatform.GOOGLE, "G2"))
            assertEquals(TestAdUnitIds.bannerTestId, sdk.getAdId(AdPlatform.GOOGLE, "G3"))
            assertEquals("unit-F2", sdk.getAdId(AdPlatform.FACEBOOK, "F2"))
        } finally {
            AdSdkManager.debugMode = false
        }
    }

    @Test
    fun adConfigSurvivesSaveAndFreshLoad() {
        val s = AdSession()
        s.save(admob = listOf(detail("G2", 2, showLimit = ShowLimit(3, 10))), clickLimit = 5)
        // A new instance made through the private constructor rather than the singleton, so its
        // config can only come from what save stored.
        val fresh = AdSdkManager::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        val loaded = fresh.loadAdConfig(s.app)!!
        assertEquals(5, loaded.adClickLimit)
        // The single Google entry, show limit included, equals one built fresh.
        assertEquals(detail("G2", 2, showLimit = ShowLimit(3, 10)), loaded.admob!!.single())
        assertEquals(AdType.GOOGLE_INTERSTITIAL, fresh.getAdFormat(AdPlatform.GOOGLE, "G2"))
    }
}
