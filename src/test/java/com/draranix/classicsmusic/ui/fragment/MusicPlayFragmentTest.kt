/*
 * Drives MusicPlayFragment inside a running MainActivity. Its state is read back from the play
 * bar, the control icons, toasts, dialogs, started intents, the LitePal table and the feedback
 * StubServer received. setUp points ApiClient at StubServer, clears App.notice, builds the
 * activity and finds the fragment in the fragment_singer_music container. play then hands a list
 * to setPlayList and lets the looper run. Pause and play are told apart by which drawable resource
 * an icon was created from. App.notice is shared static state, so it is cleared both before and
 * after each test.
 */
package com.draranix.classicsmusic.ui.fragment

import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draranix.classicsmusic.App
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.AppConfigInfo
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.db.SongDB
import com.draranix.classicsmusic.listener.AppForegroundWatcher
import com.draranix.classicsmusic.net.ApiClient
import com.draranix.classicsmusic.ui.activity.MainActivity
import com.draranix.classicsmusic.ui.view.FloatingPlayerView
import com.draranix.classicsmusic.ui.view.slidinguppanellayout.SlidingUpPanelLayout.PanelState
import com.jaedongchicken.ytplayer.YoutubePlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/** The player in the main screen, driven through the YouTube player stand-in. */
@RunWith(RobolectricTestRunner::class)
class MusicPlayFragmentTest {

    /**
     * The controller is kept so tests can pause, resume and change the configuration of the same
     * activity.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity
    private lateinit var player: MusicPlayFragment

    @Before
    fun setUp() {
        System.setProperty(ApiClient.BASE_URL_PROPERTY, StubServer.start())
        App.notice = null
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        advance()
        main = controller.get()
        player = main.supportFragmentManager.findFragmentById(R.id.fragment_singer_music) as MusicPlayFragment
    }

    @After
    fun tearDown() {
        App.notice = null
    }

    /**
     * Five steps, each with a 30 ms real sleep and, by default, 200 ms of simulated main-looper
     * time.
     */
    private fun advance(millis: Long = 200, steps: Int = 5) = repeat(steps) {
        Thread.sleep(30)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    private fun song(id: Long, title: String) = SongInfo(id, null, null, "vid$id", 0L, false, title)

    /**
     * Songs are numbered from 1 in argument order, so B in songs("A", "B") has id 2 and video id
     * vid2.
     */
    private fun songs(vararg titles: String) = titles.mapIndexed { i, t -> song(i + 1L, t) }

    private fun play(list: List<SongInfo>, index: Int) {
        player.setPlayList(list, index, "List")
        advance()
    }

    private fun barTitle() =
        player.requireView().findViewById<LinearLayout>(R.id.ll_play_bar).findViewById<TextView>(R.id.tv_title).text.toString()

    private fun click(id: Int) {
        player.requireView().findViewById<View>(id).performClick()
        advance()
    }

    /**
     * True when the ImageView's current drawable was created from the given resource id.
     */
    private fun shows(id: Int, drawable: Int) =
        shadowOf(player.requireView().findViewById<ImageView>(id).drawable).createdFromResId == drawable

    /**
     * Expands the panel and lays the list out at a fixed 1080 by 1920 size, because RecyclerView
     * only creates view holders during layout; only then does the row at position exist.
     */
    private fun row(position: Int): View {
        main.getSlidingLayout().panelState = PanelState.EXPANDED
        advance()
        val list = player.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun aPlayListPlaysTheChosenSongAndShowsItsTitleAndCount() {
        play(songs("A", "B", "C"), 1)
        assertEquals("B", barTitle())
        assertEquals("List", player.requireView().findViewById<TextView>(R.id.tv_titlebar_title).text.toString())
        assertEquals(String.format(main.getString(R.string.songs_total_desc), 3),
            player.requireView().findViewById<TextView>(R.id.tv_count).text.toString())
        // The pause icon on the panel control means the song is playing, and the hidden spinner
        // means loading has finished.
        assertTrue(shows(R.id.iv_control_play, R.drawable.ic_music_controller_pause_play))
        assertEquals(View.INVISIBLE, player.requireView().findViewById<View>(R.id.pb_loading).visibility)
    }

    @Test
    fun playAndPauseFollowThePlayersReportedState() {
        play(songs("A", "B"), 0)
        // Pausing from the panel switches both the panel control and the bar button to their play
        // icons. The bar button then resumes, and both show pause again.
        click(R.id.iv_control_play)
        assertTrue(shows(R.id.iv_control_play, R.drawable.ic_music_controller_start_play))
        assertTrue(shows(R.id.iv_play, R.drawable.ic_notification_play))
        click(R.id.iv_play)
        assertTrue(shows(R.id.iv_control_play, R.drawable.ic_music_controller_pause_play))
        assertTrue(shows(R.id.iv_play, R.drawable.ic_notification_pause))
    }

    @Test
    fun nextAndPreviousFollowTheModeThatTheModeButtonCycles() {
        play(songs("A", "B", "C"), 2)
        // In the starting mode, next wraps from the last song C to A, and previous wraps from A
        // back to C.
        click(R.id.iv_control_next)
        assertEquals("A", barTitle())
        click(R.id.iv_control_prev)
        assertEquals("C", barTitle())

        // The mode button cycles from normal to single to random and back to normal, announcing
        // each mode with a toast.
        click(R.id.iv_play_model)
        assertEquals(main.getString(R.string.play_model_single), ShadowToast.getTextOfLatestToast())
        // In single mode, next stays on the current song.
        click(R.id.iv_control_next)
        assertEquals("C", barTitle())

        click(R.id.iv_play_model)
        assertEquals(main.getString(R.string.play_model_random), ShadowToast.getTextOfLatestToast())
        // In random mode, previous picks some other song.
        click(R.id.iv_control_prev)
        assertNotEquals("C", barTitle())

        click(R.id.iv_play_model)
        assertEquals(main.getString(R.string.play_model_normal), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theEndOfAVideoPlaysTheNextByTheMode() {
        play(songs("A", "B"), 1)
        // Running the looper for CLIP_MILLIS lets the player's clip end. From B, the last song,
        // the next in order is A, and it starts playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(YoutubePlayerView.CLIP_MILLIS))
        advance()
        assertEquals("A", barTitle())
        assertTrue(shows(R.id.iv_control_play, R.drawable.ic_music_controller_pause_play))
    }

    @Test
    fun theStarCollectsAndUncollectsTheSong() {
        play(songs("A", "B"), 0)
        // Row 1 is song B, stored under videoId vid2. The first click saves it as a favourite, and
        // the second clears the flag while the row stays.
        row(1).findViewById<View>(R.id.iv_save).performClick()
        assertEquals(main.getString(R.string.collected), ShadowToast.getTextOfLatestToast())
        assertTrue(LitePal.where("videoId = ?", "vid2").findFirst(SongDB::class.java)!!.isLocalSave)
        row(1).findViewById<View>(R.id.iv_save).performClick()
        assertEquals(main.getString(R.string.collect_cancel), ShadowToast.getTextOfLatestToast())
        assertFalse(LitePal.where("videoId = ?", "vid2").findFirst(SongDB::class.java)!!.isLocalSave)
    }

    @Test
    fun shareSendsTheSongsTextAndLinkToAChooser() {
        play(songs("A", "B"), 1)
        click(R.id.iv_share)
        // The chooser wraps the share intent. Its text is the share_content string, then the title
        // in corner brackets and a newline, and it ends with a link query naming B's video id and
        // song id.
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith(main.getString(R.string.share_content) + "「B」\n"))
        assertTrue(text.endsWith("videoId=vid2&songId=2&sysType=1"))
    }

    @Test
    fun aNoticeShowsInsteadOfPlaying() {
        // A notice in App.notice makes play show a dialog. The song never starts, so the spinner
        // is hidden and the control shows play.
        App.notice = AppConfigInfo.Notice("Please update", "com.example.other", "New version", 1, null)
        play(songs("A"), 0)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(View.INVISIBLE, player.requireView().findViewById<View>(R.id.pb_loading).visibility)
        assertTrue(shows(R.id.iv_control_play, R.drawable.ic_music_controller_start_play))
    }

    @Test
    fun anIssueReportNeedsAReasonAndSendsItWithTheVideoId() {
        play(songs("A", "B"), 1)
        click(R.id.iv_issue)
        // The player pauses behind the dialog.
        assertTrue(shows(R.id.iv_control_play, R.drawable.ic_music_controller_start_play))
        assertTrue(shows(R.id.iv_play, R.drawable.ic_notification_play))
        val dialog = ShadowDialog.getLatestDialog()
        val submit = dialog.findViewById<View>(R.id.tv_submit)
        // Without a chosen reason, submit only shows a toast and sends nothing.
        val before = StubServer.feedback.size
        submit.performClick()
        advance()
        assertEquals(main.getString(R.string.issue_please_choose), ShadowToast.getTextOfLatestToast())
        assertEquals(before, StubServer.feedback.size)

        val reasons = dialog.findViewById<RecyclerView>(R.id.rv_issue)
        // An unspecified height lets the list measure all its rows, so laying it out at that
        // height creates a view holder for position 5.
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        reasons.layout(0, 0, 1080, reasons.measuredHeight)
        reasons.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        submit.performClick()
        advance()
        // The report joins the chosen reason's text and the current song's video id, with two
        // spaces between the parts.
        assertEquals("ISSUE = Video content does not match the title  VIDEO_ID = vid2", StubServer.feedback.last())
        assertEquals(main.getString(R.string.issue_feedback_success), ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun landscapeEntersFullScreenAndPortraitLeavesIt() {
        play(songs("A"), 0)
        // setQualifiers changes the resources' configuration, and the copy passed to
        // configurationChange carries the new orientation to the activity.
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange(Configuration(main.resources.configuration))
        advance()
        assertTrue(player.isFullScreen())
        // Full screen hides the song count and stretches the player container to the full height.
        assertEquals(View.GONE, player.requireView().findViewById<View>(R.id.tv_count).visibility)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT,
            player.requireView().findViewById<View>(R.id.fl_play_container).layoutParams.height)

        RuntimeEnvironment.setQualifiers("+port")
        controller.configurationChange(Configuration(main.resources.configuration))
        advance()
        assertFalse(player.isFullScreen())
        assertEquals(View.VISIBLE, player.requireView().findViewById<View>(R.id.tv_count).visibility)
    }

    @Test
    fun goingToTheBackgroundShowsTheMiniWindowAndComingBackClearsAPendingPlay() {
        play(songs("A"), 0)
        // Another listener that fails with no message is passed over, coming and going.
        AppForegroundWatcher(main.application).addListener(object : AppForegroundWatcher.ForegroundListener {
            override fun onForeground() { throw IllegalStateException() }
            override fun onBackground() { throw IllegalStateException() }
        })
        // The floating window is a single shared instance, so the same object is checked across
        // pause and resume.
        val floating = FloatingPlayerView.getInstance()
        // Pausing the activity shows the floating window, even with the throwing listener
        // registered alongside.
        controller.pause()
        advance()
        assertTrue(floating.isShowing())
        // Hiding the window leaves a play pending. Coming back to the foreground clears it, and a
        // later pause shows the window again.
        floating.setVisibleState(false)
        assertTrue(floating.isPlayPending)
        controller.resume()
        advance()
        assertFalse(floating.isPlayPending)
        controller.pause()
        advance()
        assertTrue(floating.isShowing())
    }

    @Test
    fun theRandomPickNeverRepeatsTheCurrentSong() {
        play(songs("A", "B"), 0)
        // Two clicks take the mode from normal through single to random.
        click(R.id.iv_play_model)
        click(R.id.iv_play_model)
        // With two songs, a pick that never repeats must always switch to the other song, so each
        // of ten picks in a row changes the title.
        repeat(10) {
            val before = barTitle()
            click(R.id.iv_control_next)
            assertNotEquals(before, barTitle())
        }
    }

    @Test
    fun previousAndNextDoNothingForListsOfZeroOrOneSong() {
        // For an empty list and for a single song, next and previous start no load, and playing
        // the empty list at index 0 must not fail either.
        for (list in listOf(emptyList(), songs("A"))) {
            play(list, 0)
            player.requireView().findViewById<View>(R.id.iv_control_next).performClick()
            // The spinner is checked right after each click, with no looper run in between.
            assertEquals(View.INVISIBLE, player.requireView().findViewById<View>(R.id.pb_loading).visibility)
            player.requireView().findViewById<View>(R.id.iv_control_prev).performClick()
            assertEquals(View.INVISIBLE, player.requireView().findViewById<View>(R.id.pb_loading).visibility)
        }
    }
}
