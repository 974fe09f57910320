/*
 * Drives the main screen's browse pages against StubServer data: home plates, the singers list and
 * a singer's songs, the player bar, favourites, search with its letter keyboard, and two chart
 * fragments hosted alone. Every activity comes from main or host, which record its controller so
 * tearDown destroys it; the helpers tap and read views, each tap followed by advance so posted
 * work and network answers land. Positions are adapter positions, and the singers list has a
 * header at row 0, so data index i shows at row i + 1.
 */
package com.draranix.classicsmusic

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draranix.classicsmusic.bean.ColumnListInfo
import com.draranix.classicsmusic.bean.SingerListInfo
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.db.DBHelper
import com.draranix.classicsmusic.net.ApiClient
import com.draranix.classicsmusic.ui.activity.MainActivity
import com.draranix.classicsmusic.ui.fragment.CollectFragment
import com.draranix.classicsmusic.ui.fragment.HotTopFragment
import com.draranix.classicsmusic.ui.fragment.PlateListFragment
import com.draranix.classicsmusic.ui.fragment.RecommendFragment
import com.draranix.classicsmusic.ui.fragment.SearchFragment
import com.draranix.classicsmusic.ui.fragment.SingerListFragment
import com.draranix.classicsmusic.ui.fragment.SingerMusicListFragment
import com.draranix.classicsmusic.ui.fragment.SingerPagerFragment
import com.draranix.classicsmusic.ui.view.slidinguppanellayout.SlidingUpPanelLayout.PanelState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/** The browse screens in the main screen, against the stand-in server's data. */
@RunWith(RobolectricTestRunner::class)
class BrowseScreensTest {

    /**
     * Every controller built here, in order; tearDown ends them all.
     */
    private val started = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        System.setProperty(ApiClient.BASE_URL_PROPERTY, StubServer.start())
        // Static notice cleared so an earlier test's notice does not alter this start.
        App.notice = null
    }

    /** Ends the activities, so their bus observers do not answer the next test's events. */
    @After
    fun tearDown() = started.forEach { it.pause().stop().destroy() }

    /**
     * 50 ms of real time for network answers, then 200 ms of looper time; 10 steps make 2 s.
     */
    private fun advance(steps: Int = 10) = repeat(steps) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    private fun main(): MainActivity {
        // Recorded before anything can fail, so tearDown always destroys it.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { started.add(it) }.get()
        advance()
        return main
    }

    private fun tab(main: MainActivity, index: Int) {
        // Child index of the bottom bar; here 1 opens singers, 2 search and 3 favourites.
        main.findViewById<ViewGroup>(R.id.mBottomNavigationView).getChildAt(index).performClick()
        advance(3)
    }

    /**
     * single fails unless exactly one fragment of that type is attached to the activity.
     */
    private inline fun <reified F : Fragment> page(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<F>().single()

    private fun list(fragment: Fragment) = fragment.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)

    /**
     * The adapter's backing list, without header rows.
     */
    private fun data(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data

    /** The row shown at the adapter position, scrolled into view. */
    private fun row(list: RecyclerView, position: Int): View {
        // The scroll takes effect at the next layout, so a looper step comes before the lookup;
        // the !! fails if the row is still unbound.
        list.scrollToPosition(position)
        advance(1)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Null once the song list fragment is removed, as after a song tap.
     */
    private fun songList(main: MainActivity) =
        main.supportFragmentManager.findFragmentByTag("SingerMusicListFragment") as SingerMusicListFragment?

    private fun playingTitle(main: MainActivity) =
        main.findViewById<LinearLayout>(R.id.ll_play_bar).findViewById<TextView>(R.id.tv_title).text.toString()

    /**
     * The singer list is a child fragment of the singer pager, not of the activity.
     */
    private fun singerList(main: MainActivity) =
        page<SingerPagerFragment>(main).childFragmentManager.fragments.filterIsInstance<SingerListFragment>().single()

    /** Opens the singers tab and taps the singer's row. */
    private fun openSinger(main: MainActivity, name: String): SingerMusicListFragment {
        tab(main, 1)
        val singers = list(singerList(main))
        // A data index; the row shown is one further on.
        val position = data(singers).indexOfFirst { (it as SingerListInfo).name == name }
        // The category header is row 0.
        row(singers, position + 1).findViewById<View>(R.id.ll_item).performClick()
        advance()
        // The !! fails if the tap opened no song list.
        return songList(main)!!
    }

    @Test
    fun homeListsTheColumnsPlatesInTheirStylesAndAPlateTapOpensItsSongs() {
        val main = main()
        val plates = list(page<PlateListFragment>(main))
        // Headers print as [name] and plates as name:itemType, so one list checks grouping and
        // style.
        val items = data(plates).map { if (it is ColumnListInfo) "[${it.columnName}]" else "${(it as ColumnListInfo.Plate).plateName}:${it.itemType}" }
        assertEquals(listOf("[Featured]", "Showa Golden Hits:1", "Night Drive:1", "[Moods]", "Rainy Day:2", "Harbour Songs:2",
            "Spring:2", "Summer:2", "[Eras]", "1960s:3", "1970s:3"), items)
        // Row 8 follows [Featured], two plates, [Moods] and four plates, which fill rows 0 to 7.
        assertEquals("Eras", text(row(plates, 8), R.id.tv_name))
        // Style 3 shows its round cover in a frame; styles 1 and 2 do not.
        assertNotNull(row(plates, 9).findViewById<View>(R.id.fl_rec_column))
        assertNull(row(plates, 1).findViewById<View>(R.id.fl_rec_column))

        // Taps a style 1 plate's click area to open its songs.
        row(plates, 1).findViewById<View>(R.id.ll_rec_column).performClick()
        advance()
        val songs = songList(main)!!
        // The plate's name becomes the song list's title.
        assertEquals("Showa Golden Hits", text(songs.requireView(), R.id.tv_titlebar_title))
        assertEquals("Aoi Haruka - Yuuyake no Uta", text(row(list(songs), 0), R.id.tv_song_name))
    }

    @Test
    fun thePlatesSongListLoadsPageAfterPage() {
        val main = main()
        val plates = list(page<PlateListFragment>(main))
        row(plates, 1).findViewById<View>(R.id.ll_rec_column).performClick()
        advance()
        val songs = list(songList(main)!!)
        val sizes = mutableListOf(data(songs).size)
        repeat(3) {
            // Bringing the last row into view asks for the next page.
            row(songs, data(songs).size - 1)
            advance()
            sizes.add(data(songs).size)
        }
        // 44 songs in pages of 20: 20, then 40, then a short page of 4 that ends paging, so the
        // last scroll adds nothing.
        assertEquals(listOf(20, 40, 44, 44), sizes)
        // tv_num counts from 1, so row 43 shows 44.
        assertEquals("44", text(row(songs, 43), R.id.tv_num))
    }

    @Test
    fun singersTabListsSingersByLetterUnderTheCategoryHeader() {
        val main = main()
        tab(main, 1)
        val singers = list(singerList(main))
        val names = data(singers).map { (it as SingerListInfo).let { s -> "${s.letter} ${s.name}" } }
        assertEquals(listOf("A Aoi Haruka", "A Asano Ren", "H Hoshino Mei", "K Kawai Yuki", "K Kudo Sora",
            "M Mori Takeshi", "S Sakura Rin", "Y Yamada Jun"), names)
        // Row 0 is the category header, holding a nested list of 8 categories.
        val categories = row(singers, 0).findViewById<RecyclerView>(R.id.mRecyclerView)
        assertEquals(8, categories.adapter!!.itemCount)
        assertEquals("J-Pop", text(categories.findViewHolderForAdapterPosition(0)!!.itemView, R.id.tv_name))
        val first = row(singers, 1)
        assertEquals("Aoi Haruka", text(first, R.id.tv_name))
        // The singer's song count, in brackets.
        assertEquals("(6)", text(first, R.id.tv_count))
    }

    @Test
    fun aSingerTapOpensTheSingersSongs() {
        val main = main()
        val songs = openSinger(main, "Hoshino Mei")
        assertEquals("Hoshino Mei", text(songs.requireView(), R.id.tv_titlebar_title))
        // Built from songs_total_desc so the check follows the app's own text for 6 songs.
        assertEquals(main.getString(R.string.songs_total_desc, 6), text(songs.requireView(), R.id.tv_count))
        assertEquals("Hoshino Mei - Sayonara Station", text(row(list(songs), 0), R.id.tv_song_name))
    }

    @Test
    fun theGoTopButtonReturnsToTheTop() {
        val main = main()
        tab(main, 1)
        val fragment = singerList(main)
        val singers = list(fragment)
        // The last row's position equals the data size, since the header shifts every singer down
        // by one.
        row(singers, data(singers).size)
        val goTop = fragment.requireView().findViewById<View>(R.id.tv_go_top)
        // Shown once the list has left the top.
        assertEquals(View.VISIBLE, goTop.visibility)
        goTop.performClick()
        advance(3)
        // First visible row 0 is the header, so the list is fully back at the top.
        assertEquals(0, (singers.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test
    fun aSongTapMarksTheRowPostsTheListToThePlayerAndClosesTheList() {
        val main = main()
        val songs = openSinger(main, "Kudo Sora")
        val list = list(songs)
        row(list, 2).findViewById<View>(R.id.ll_item).performClick()
        // Set by the tap itself, before the looper runs.
        assertEquals(2, (list.adapter as SingerMusicListFragment.SongListAdapter).selectedPosition)
        advance()
        assertEquals("Kudo Sora - Akai Kutsu", playingTitle(main))
        // The player panel opens fully and the song list closes.
        assertEquals(PanelState.EXPANDED, main.getSlidingLayout().panelState)
        assertNull(songList(main))
    }

    @Test
    fun theStarInASongListCollectsAndUncollectsWithItsToast() {
        val main = main()
        val list = list(openSinger(main, "Mori Takeshi"))
        row(list, 1).findViewById<View>(R.id.iv_save).performClick()
        advance(1)
        assertEquals(main.getString(R.string.collected), ShadowToast.getTextOfLatestToast())
        // Looks the row up on each call, so it reads the star after rebinding.
        val star = { shadowOf(row(list, 1).findViewById<ImageView>(R.id.iv_save).drawable).createdFromResId }
        // A light star for a collected song; the small normal one after uncollecting.
        assertEquals(R.drawable.icon_start_light, star())
        row(list, 1).findViewById<View>(R.id.iv_save).performClick()
        advance(1)
        assertEquals(main.getString(R.string.collect_cancel), ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.icon_start_normal_small, star())
    }

    @Test
    fun searchWithAnEmptyKeywordShowsItsToastAndSendsNothing() {
        val main = main()
        tab(main, 2)
        val search = page<SearchFragment>(main).requireView()
        // Spaces only, which the expected toast treats as an empty keyword.
        search.findViewById<EditText>(R.id.et_search).setText("   ")
        search.findViewById<View>(R.id.iv_search).performClick()
        advance(3)
        assertEquals(main.getString(R.string.search_empty_word), ShadowToast.getTextOfLatestToast())
        // No loading bar and no result area, as no request is sent.
        assertEquals(View.GONE, search.findViewById<View>(R.id.pb_loading).visibility)
        assertEquals(View.GONE, search.findViewById<View>(R.id.ll_content).visibility)
    }

    @Test
    fun searchListsTheServersMatchesAndAResultTapPlaysIt() {
        val main = main()
        tab(main, 2)
        val fragment = page<SearchFragment>(main)
        fragment.requireView().findViewById<EditText>(R.id.et_search).setText("natsu no omoide")
        fragment.requireView().findViewById<View>(R.id.iv_search).performClick()
        advance()
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.ll_content).visibility)
        val results = list(fragment)
        assertEquals(listOf("Sakura Rin - Natsu no Omoide", "Asano Ren - Natsu no Omoide", "Yamada Jun - Natsu no Omoide",
            "Aoi Haruka - Natsu no Omoide"), data(results).map { (it as SongInfo).title })
        // The second result must play, not the first.
        row(results, 1).findViewById<View>(R.id.ll_item).performClick()
        advance()
        assertEquals("Asano Ren - Natsu no Omoide", playingTitle(main))
    }

    @Test
    fun aKeyboardLetterShowsItsSingersAndASingerTapSearchesForThem() {
        val main = main()
        tab(main, 2)
        val view = page<SearchFragment>(main).requireView()
        val table = view.findViewById<TableLayout>(R.id.table_en_keyboard)
        // Keys are the TextViews inside the table's rows; other children are skipped.
        val keys = (0 until table.childCount).map { table.getChildAt(it) }.filterIsInstance<TableRow>()
            .flatMap { r -> (0 until r.childCount).map { r.getChildAt(it) } }.filterIsInstance<TextView>()
        keys.first { it.text == "K" }.performClick()
        advance(3)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_singer_container).visibility)
        val singers = view.findViewById<RecyclerView>(R.id.mRecyclerViewSinger)
        assertEquals(listOf("Kawai Yuki", "Kudo Sora"),
            data(singers).map { (it as SingerListInfo).name })
        // A singer tap fills the search box with the name and runs that search.
        row(singers, 1).findViewById<View>(R.id.tv_singer_name).performClick()
        advance()
        assertEquals("Kudo Sora", view.findViewById<EditText>(R.id.et_search).text.toString())
        val results = data(view.findViewById(R.id.mRecyclerView)).map { (it as SongInfo).title!! }
        assertEquals(5, results.size)
        assertTrue(results.all { it.startsWith("Kudo Sora - ") })
    }

    @Test
    fun theSearchOpenedFromTheSingersTabClosesWithItsBackButton() {
        val main = main()
        tab(main, 1)
        // The singers page's search box opens SearchFragment over the main screen, tagged by its
        // class name.
        page<SingerPagerFragment>(main).requireView().findViewById<View>(R.id.ll_search).performClick()
        advance()
        val search = main.supportFragmentManager.findFragmentByTag("SearchFragment")!!
        // The bottom bar hides while this search is open and returns when it closes.
        assertEquals(View.GONE, main.findViewById<View>(R.id.mBottomNavigationView).visibility)
        search.requireView().findViewById<View>(R.id.iv_back).performClick()
        advance()
        assertNull(main.supportFragmentManager.findFragmentByTag("SearchFragment"))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.mBottomNavigationView).visibility)
    }

    @Test
    fun favouritesListNewestFirstAnUncollectRemovesTheRowAndATapPlaysTheList() {
        // Stored straight into the database before MainActivity starts; the 5 ms sleeps keep the
        // three collect times apart.
        DBHelper.collectSong(SongInfo(1, null, null, "v1", 0L, false, "Older"))
        Thread.sleep(5)
        DBHelper.collectSong(SongInfo(2, null, null, "v2", 0L, false, "Newer"))
        Thread.sleep(5)
        DBHelper.collectSong(SongInfo(3, null, null, "v3", 0L, false, "Newest"))
        val main = main()
        tab(main, 3)
        val list = list(page<CollectFragment>(main))
        // Newest first, the reverse of collect order.
        assertEquals(listOf("Newest", "Newer", "Older"), (0 until 3).map { text(row(list, it), R.id.tv_song_name) })

        row(list, 1).findViewById<View>(R.id.iv_save).performClick()
        advance(3)
        assertEquals(main.getString(R.string.collect_cancel), ShadowToast.getTextOfLatestToast())
        // The uncollected row, Newer, goes at once, moving Older up to row 1.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Older", text(row(list, 1), R.id.tv_song_name))

        // Tapping a favourite plays it from the favourites list.
        row(list, 1).findViewById<View>(R.id.ll_item).performClick()
        advance()
        assertEquals("Older", playingTitle(main))
    }

    /** Hosts the fragment in a plain activity, as nothing in the app opens it. */
    private fun host(fragment: Fragment): View {
        // AppTheme is set before create, since AppCompatActivity needs an AppCompat theme for its
        // views.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.create()
        started.add(controller)
        // A generated id gives the transaction a container to add into.
        val root = FrameLayout(controller.get()).apply { id = View.generateViewId() }
        controller.get().setContentView(root)
        // commitNow attaches the fragment before the activity starts, so its view exists when
        // start and resume run.
        controller.get().supportFragmentManager.beginTransaction().add(root.id, fragment).commitNow()
        controller.start().resume().visible()
        advance()
        return fragment.requireView()
    }

    @Test
    fun theTopChartListsItsSongsWithRankAndViewCount() {
        val list = host(HotTopFragment.newInstance()).findViewById<RecyclerView>(R.id.mRecyclerView)
        assertEquals(20, data(list).size)
        val first = row(list, 0)
        assertEquals("Sakura Rin - Minato Machi Blues", text(first, R.id.tv_title))
        // Views in units of 10K with one decimal.
        assertEquals("1200.3×10K views", text(first, R.id.tv_play_num))
        // First place shows the top image and hides the number; fourth shows the number 4 and
        // hides the image.
        assertEquals(R.drawable.icon_top_no1, shadowOf(first.findViewById<ImageView>(R.id.iv_top).drawable).createdFromResId)
        assertEquals(View.GONE, first.findViewById<View>(R.id.tv_top_num).visibility)
        val fourth = row(list, 3)
        assertEquals("4", text(fourth, R.id.tv_top_num))
        assertEquals(View.GONE, fourth.findViewById<View>(R.id.iv_top).visibility)
    }

    @Test
    fun theRecommendationsListTheirSongsWithRankAndViewCount() {
        val list = host(RecommendFragment.newInstance()).findViewById<RecyclerView>(R.id.mRecyclerView)
        assertEquals(6, data(list).size)
        val first = row(list, 0)
        assertEquals("Aoi Haruka - Ame no Ginza", text(first, R.id.tv_title))
        assertEquals("230.0×10K views", text(first, R.id.tv_play_num))
        // First place shows the number 1 here, where the chart shows an image.
        assertEquals("1", text(first, R.id.tv_top_num))
        assertEquals(View.GONE, first.findViewById<View>(R.id.iv_top).visibility)
    }
}
