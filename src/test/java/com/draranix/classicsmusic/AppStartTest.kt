/*
 * Starts the splash, main screen and push service against StubServer data and checks where each
 * start leads: the next activity, the ad config and notice kept, the notification a push raises,
 * and what the rating dialog and tabs open. setUp clears the state that outlives a test in one
 * process; withEditedData swaps in a changed copy of the server data for one test.
 */
package com.draranix.classicsmusic

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.core.base.utils.SpUtils
import com.draranix.classicsmusic.net.ApiClient
import com.draranix.classicsmusic.ui.activity.MainActivity
import com.draranix.classicsmusic.ui.activity.SplashActivity
import com.mibenia.adcore.AdSdkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** The start: splash, its config fetch and ad, then the main screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private lateinit var app: Context

    @Before
    fun setUp() {
        // Set before any activity is built, so each test's first request reaches this server.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, StubServer.start())
        app = RuntimeEnvironment.getApplication()
        // The ad library keeps its config in a process-wide singleton.
        AdSdkManager.instance.saveAdConfig(app, null)
        // A static field, so a notice from an earlier test would still be set.
        App.notice = null
    }

    /** Runs the main looper in steps of fake time, giving the server's answers time to arrive. */
    private fun advance(steps: Int = 10) = repeat(steps) {
        // The sleep lets network threads deliver; idleFor then runs what they posted and 200 ms of
        // timed work, so 10 steps give 2 s.
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    /** The activities the given one starts while the looper runs for up to `steps` steps. */
    private fun startedBy(activity: Activity, steps: Int = 40): Intent? {
        // Checks after each step and returns the first start; 40 steps allow 8 s of looper time,
        // null if nothing started.
        repeat(steps) {
            advance(1)
            shadowOf(activity).nextStartedActivity?.let { return it }
        }
        return null
    }

    @Test
    fun firstLaunchFetchesAndSavesTheAdConfigThenOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = startedBy(splash)
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        assertNotNull(AdSdkManager.instance.loadAdConfig(app))
        // The splash finishes itself once it has opened the main screen.
        assertTrue(splash.isFinishing)
    }

    /** Runs block against a server whose data file has `from` replaced by `to`. */
    private fun withEditedData(name: String, from: String, to: String, block: () -> Unit) {
        val data = java.io.File("target/music-data-$name.json")
        // A plain text replace: if from is absent the copy equals the original.
        data.writeText(java.io.File(StubServer.DATA_FILE).readText().replace(from, to))
        System.setProperty(ApiClient.BASE_URL_PROPERTY, StubServer.start(data.path))
        try {
            block()
        } finally {
            // Without a path the server runs on its default data again, even when block fails.
            StubServer.start()
        }
    }

    @Test
    fun aConfigWithoutAdConfigOpensMainAtOnce() = withEditedData("no-ad-config", "\"adConfig\":", "\"noAdConfig\":") {
        // The renamed key leaves the response without an ad config.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, startedBy(splash)?.component?.className)
        assertNull(AdSdkManager.instance.loadAdConfig(app))
    }

    @Test
    fun savedConfigGoesStraightToTheSplashAdWhileAFailingFetchRetriesFirst() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        startedBy(splash)
        // The config is saved now; no server is needed for the next start.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:9/")
        val second = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Three steps, 600 ms of looper time, suffice only because no fetch has to succeed.
        assertEquals(MainActivity::class.java.name, startedBy(second, 3)?.component?.className)

        AdSdkManager.instance.saveAdConfig(app, null)
        val third = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // With the config cleared, the start waits on the failing fetch, and nothing opens in
        // three steps.
        assertNull(startedBy(third, 3))
        // Five failed fetches a second apart, then the main screen.
        assertEquals(MainActivity::class.java.name, startedBy(third, 60)?.component?.className)
        assertNull(AdSdkManager.instance.loadAdConfig(app))
    }

    @Test
    fun splashOpensTheLinkOfItsSchemeExtra() {
        // The link travels in the scheme extra, not as the intent's data.
        val link = "classicsmusic://app/musicplay?songId=1001"
        val intent = Intent(app, SplashActivity::class.java).putExtra("scheme", link)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // The main screen may open first, as soon as the config has come.
        val opened = generateSequence { shadowOf(splash).nextStartedActivity }.toList()
        // Drains every start made during setup, then looks for one carrying the link as data with
        // the BROWSABLE category.
        assertTrue(opened.any { it.data == Uri.parse(link) && it.hasCategory(Intent.CATEGORY_BROWSABLE) })
    }

    @Test
    fun pushMessageWithSchemeShowsANotificationOpeningMainWithTheLink() {
        val service = Robolectric.setupService(com.draranix.classicsmusic.service.MyFirebaseMessagingService::class.java)
        val link = "classicsmusic://app/musicplay?id=1001"
        // gcm.n.title and gcm.n.body are the notification keys RemoteMessage reads; scheme is a
        // plain data entry.
        service.onMessageReceived(com.google.firebase.messaging.RemoteMessage(Bundle().apply {
            putString("gcm.n.title", "New song")
            putString("gcm.n.body", "Listen now")
            putString("scheme", link)
        }))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single fails unless exactly one notification was posted.
        val notification = shadowOf(manager).allNotifications.single()
        // savedIntent is the intent the PendingIntent was built from.
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component?.className)
        assertEquals(Uri.parse(link), opens.data)
    }

    @Test
    fun forcedNoticeIsKeptAndRestoredOnTheNextStart() = withEditedData("forced-notice", "\"isFocre\": 0", "\"isFocre\": 1") {
        // The edited server data sets isFocre to 1 on the notice.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        advance()
        assertNotNull(App.notice)
        App.notice = null
        // The next start cannot fetch, so any notice must come from what the first one kept.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:9/")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Checked right after setup, without advance, so the notice is restored during start-up.
        assertEquals(1, App.notice?.isFocre)
    }

    @Test
    fun pushTokenIsSentToTheServerAtStartAndWhenItChanges() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        advance()
        // The token the messaging library gave this process, read from its task.
        val token = com.google.firebase.messaging.FirebaseMessaging.getInstance().getToken().result
        // StubServer.tokens records every token the server has received.
        assertTrue(StubServer.tokens.contains(token))

        val service = Robolectric.setupService(com.draranix.classicsmusic.service.MyFirebaseMessagingService::class.java)
        service.onNewToken("rotated-token")
        advance()
        assertTrue(StubServer.tokens.contains("rotated-token"))
    }

    @Test
    fun ratingPromptShowsOnTheThirdLaunchDayOnlyOnceAndItsButtonsWork() {
        // One day: 24 × 3600 × 1000 = 86,400,000 ms.
        val day = 24L * 3600 * 1000
        // The stored launch count and last time are set by hand, placing this start on a chosen
        // day.
        SpUtils.put(app, "evaluate_time_count", 1)
        SpUtils.put(app, "evaluate_time", System.currentTimeMillis() - 2 * day)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog())

        // With the state the first start left and the time one day back, the prompt is expected on
        // this start.
        SpUtils.put(app, "evaluate_time", System.currentTimeMillis() - day)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.tv_feedback).performClick()
        assertEquals("com.draranix.classicsmusic.ui.activity.FeedbackActivity",
            shadowOf(main).nextStartedActivity.component?.className)
        dialog.findViewById<TextView>(R.id.tv_market).performClick()
        // The store button sends a market: details link, the form MarketHelper builds.
        assertEquals(Uri.parse("market://details?id=com.intlscapp.showamusic"), shadowOf(main).nextStartedActivity.data)
        assertTrue(!dialog.isShowing)

        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The same dialog object means this start opened no new prompt.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() === dialog)
    }

    @Test
    fun fiveTabsSwitchPagesAndMineRowsOpenTheirPages() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = main.findViewById<ViewGroup>(R.id.mBottomNavigationView)
        val pager = main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.mViewPager)
        // Going from the last tab down to the first, each tap changes the page, ending with the
        // return to page 0.
        for (i in 4 downTo 0) {
            tabs.getChildAt(i).performClick()
            assertEquals(i, pager.currentItem)
        }
        tabs.getChildAt(4).performClick()
        // Tab 4 is Mine; one step lets its rows lay out.
        advance(1)
        for (row in intArrayOf(R.id.tv_app_policy, R.id.tv_google_policy, R.id.tv_youtube_policy, R.id.tv_disclaimer)) {
            main.findViewById<TextView>(row).performClick()
            val page = shadowOf(main).nextStartedActivity
            assertEquals("com.draranix.classicsmusic.ui.activity.WebViewActivity", page.component?.className)
            assertEquals(main.findViewById<TextView>(row).text, page.getStringExtra("title"))
            assertTrue(page.getStringExtra("url")!!.startsWith("http"))
        }
    }
}
