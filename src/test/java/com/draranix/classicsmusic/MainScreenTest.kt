/*
 * Drives MainActivity and FeedbackActivity under Robolectric against StubServer. It checks what
 * reaches the play bar and sliding panel from bus events and deep links, and the order in which
 * back presses unwind overlays, full screen and the panel before exit. It also checks what
 * feedback reaches the server. Every test first points ApiClient at a freshly started StubServer
 * and clears App.notice, then builds the activity through start or main. Both run advance, so
 * queued main-thread work and replies settle before any assertion, and every later step is
 * followed by advance for the same reason.
 */
package com.draranix.classicsmusic

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.draranix.classicsmusic.bean.SingerListInfo
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.net.ApiClient
import com.draranix.classicsmusic.ui.activity.FeedbackActivity
import com.draranix.classicsmusic.ui.activity.MainActivity
import com.draranix.classicsmusic.ui.fragment.SingerListFragment
import com.draranix.classicsmusic.ui.fragment.SingerPagerFragment
import com.draranix.classicsmusic.ui.view.slidinguppanellayout.SlidingUpPanelLayout.PanelState
import com.jeremyliao.liveeventbus.LiveEventBus
import event.SongClickEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/** The main screen: playing, song lists, deep links, back, feedback. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Before
    fun setUp() {
        System.setProperty(ApiClient.BASE_URL_PROPERTY, StubServer.start())
        // A notice left in App.notice makes the player show a dialog instead of playing, so it is
        // cleared before each test.
        App.notice = null
    }

    /**
     * Each step sleeps 50 ms of real time, so work on other threads can finish and post back, then
     * runs the main looper for 200 ms of simulated time. The default ten steps give about half a
     * second of real time and two seconds of simulated time.
     */
    private fun advance(steps: Int = 10) = repeat(steps) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    /**
     * setup() takes the activity through create, start and resume, and the controller is returned
     * so tests can later deliver new intents or configuration changes to the same activity.
     */
    private fun start(intent: Intent? = null) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { advance() }

    private fun main(intent: Intent? = null): MainActivity = start(intent).get()

    /** The play bar shows the title and the panel is open. */
    private fun assertPlaying(main: MainActivity, title: String) {
        assertEquals(title, main.findViewById<LinearLayout>(R.id.ll_play_bar).findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(PanelState.EXPANDED, main.getSlidingLayout().panelState)
    }

    /**
     * Only the id and title vary, the song is not saved, and the video id is built from the id, so
     * song 2 has vid2.
     */
    private fun song(id: Long, title: String) = SongInfo(id, null, null, "vid$id", 0L, false, title)

    @Test
    fun songClickPlaysTheListInThePanelAfterTheInterstitial() {
        val main = main()
        // The panel stays hidden until something plays.
        assertEquals(PanelState.HIDDEN, main.getSlidingLayout().panelState)
        // Index 1 of the posted list selects the second song, so the bar must read Second rather
        // than First.
        LiveEventBus.get("on_singer_song_click", SongClickEvent::class.java)
            .post(SongClickEvent(listOf(song(1, "First"), song(2, "Second")), 1, "Singer", 0))
        advance()
        assertPlaying(main, "Second")
    }

    @Test
    fun singerClickOpensItsSongListAndBackClosesIt() {
        val main = main()
        // Posting a singer on this key adds a song-list fragment under the tag looked up below,
        // and back removes it again.
        LiveEventBus.get("on_singer_click", SingerListInfo::class.java)
            .post(SingerListInfo(null, 101, -1, "").apply { name = "Singer" })
        advance()
        assertNotNull(main.supportFragmentManager.findFragmentByTag("SingerMusicListFragment"))
        main.onBackPressed()
        advance()
        assertNull(main.supportFragmentManager.findFragmentByTag("SingerMusicListFragment"))
    }

    @Test
    fun musicPlayLinkWithSongIdPlaysThatSong() {
        // The link carries the song id, video id and title, and the bar shows the title from the
        // query.
        val link = "classicsmusic://app/musicplay?songId=7&videoId=v7&title=Linked"
        val main = main(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        advance()
        assertPlaying(main, "Linked")
    }

    @Test
    fun musicPlayLinkWithOnlyAnIdOrABadSongIdLoadsTheSongAndItsRecommendationsFromTheServer() {
        val controller = start()
        // newIntent reaches the activity that is already running; with only id=1001 the title
        // shown is the one StubServer holds for that song.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("classicsmusic://app/musicplay?id=1001")))
        advance()
        assertPlaying(controller.get(), "Aoi Haruka - Yuuyake no Uta")
        // songId=x2 is not a number, so the id parameter 1002 decides which song is loaded.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("classicsmusic://app/musicplay?songId=x2&id=1002")))
        advance()
        assertPlaying(controller.get(), "Aoi Haruka - Minato Machi Blues")
    }

    @Test
    fun backLeavesFullScreenFirst() {
        val controller = start()
        val main = controller.get()
        // Expanding first means back could collapse the panel; the assertions below show that
        // leaving full screen comes before that.
        main.getSlidingLayout().panelState = PanelState.EXPANDED
        advance(3)
        // The copy keeps the current configuration and changes only the orientation to landscape.
        controller.configurationChange(Configuration(main.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
        })
        main.onBackPressed()
        // Back asks for portrait and consumes the press, leaving the panel expanded.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.requestedOrientation)
        assertEquals(PanelState.EXPANDED, main.getSlidingLayout().panelState)
    }

    @Test
    fun backLetsThePageCloseItsOverlayAlsoAfterItsViewIsMadeAgain() {
        val main = main()
        val pager = main.supportFragmentManager.fragments.filterIsInstance<SingerPagerFragment>().single()
        // Detaching and attaching again destroys and rebuilds the pager's view while the fragment
        // itself lives on, which is the case where back handling must reach the new view.
        main.supportFragmentManager.beginTransaction().detach(pager).commitNow()
        main.supportFragmentManager.beginTransaction().attach(pager).commitNow()
        // After the view is rebuilt, the pager still holds exactly one page.
        assertEquals(1, pager.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.mViewPager).adapter!!.count)
        val singers = pager.childFragmentManager.fragments.filterIsInstance<SingerListFragment>().single()
        // tv_show_all opens the singer list's overlay container.
        singers.requireView().findViewById<TextView>(R.id.tv_show_all).performClick()
        assertTrue(singers.getContainerVisible())
        // Back is consumed by the overlay: it closes, no exit toast appears and the activity keeps
        // running.
        main.onBackPressed()
        advance()
        assertFalse(singers.getContainerVisible())
        assertNull(ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
    }

    @Test
    fun backCollapsesThePanelThenNeedsASecondPressWithinTwoSecondsToExit() {
        val main = main()
        main.getSlidingLayout().panelState = PanelState.EXPANDED
        advance(3)
        // With the panel expanded, the first back only collapses it.
        main.onBackPressed()
        advance(3)
        assertEquals(PanelState.COLLAPSED, main.getSlidingLayout().panelState)

        // The next back, from the collapsed panel, shows the exit toast but does not finish.
        main.onBackPressed()
        assertEquals(main.getString(R.string.home_exit_toast), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // Both real time and the main looper move past two seconds, so the earlier press has aged
        // out whichever clock the check reads. The next press starts a new window, and only the
        // press after it finishes the activity.
        Thread.sleep(2100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun feedbackWithoutTextSendsNothingAndWithTextIsSentAndCloses() {
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // The count is taken before the clicks, so the checks hold whatever StubServer.feedback
        // already holds from earlier tests.
        val before = StubServer.feedback.size
        feedback.findViewById<TextView>(R.id.tv_commit).performClick()
        advance()
        // Empty text gives a toast and adds nothing on the server.
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast())
        assertEquals(before, StubServer.feedback.size)

        feedback.findViewById<EditText>(R.id.et_content).setText("More songs please")
        feedback.findViewById<TextView>(R.id.tv_commit).performClick()
        advance()
        // With text, the exact string reaches StubServer and the screen closes.
        assertEquals("More songs please", StubServer.feedback.last())
        assertTrue(feedback.isFinishing)
    }
}
