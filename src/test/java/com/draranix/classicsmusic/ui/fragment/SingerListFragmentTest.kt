/*
 * Drives the grouped singer list fragment from a cached server answer. It checks that touching a
 * side bar letter scrolls to that letter's first row and fills the second list with that letter's
 * singers. open writes the cache to SpUtils before the fragment exists, then shows the activity
 * and drains the main looper. One test points ApiClient at an address with no server, so only the
 * cache counts. The other starts StubServer and waits for its answer to replace the cached rows.
 */
package com.draranix.classicsmusic.ui.fragment

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.core.base.utils.SpUtils
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.SingerListInfo
import com.draranix.classicsmusic.net.ApiClient
import com.draranix.classicsmusic.ui.view.SideBarView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** The grouped singer list (AppSettings.isFlatList() false, linear layout), from its cache. */
@RunWith(RobolectricTestRunner::class)
class SingerListFragmentTest {

    private fun open(cache: String): View {
        // The cache is the whole answer envelope, with the given letter groups inside data.
        SpUtils.put(RuntimeEnvironment.getApplication(), "singer_list_data", """{"code":1,"msg":"","data":{$cache}}""")
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.create()
        val activity = controller.get()
        val root = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(root)
        val fragment = SingerListFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(root.id, fragment).commitNow()
        // visible() attaches the window so the list is laid out and can report its visible rows.
        controller.start().resume().visible()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.requireView()
    }

    /** Touches the side bar's letter; letters are 10px apart on a 260px bar, A at y=5. */
    private fun touchLetter(view: View, letter: Char) {
        val bar = view.findViewById<SideBarView>(R.id.mSideBarView)
        // The bar gets a fixed 24x260 size so the letter bands are known; C, two letters after A,
        // is touched at 10*2+5 = 25.
        bar.layout(0, 0, 24, 260)
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 10f * (letter - 'A') + 5f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Builds the JSON for one letter group; ids start at firstId+1, so singers('C', 12, 3) gives
     * ids 4 to 15, named C1 to C12.
     */
    private fun singers(letter: Char, count: Int, firstId: Int) =
        "\"$letter\":[" + (1..count).joinToString(",") { """{"id":${firstId + it},"songCount":2,"letter":"$letter","name":"$letter$it"}""" } + "]"

    @Test
    fun aSideBarLetterJumpsToItsFirstSingerAndListsItsSingers() {
        // Only the cache answers: no server listens on the discard port.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:9/")
        val view = open("""
            "A":[{"id":1,"songCount":3,"letter":"A","name":"Abba"},{"id":2,"songCount":1,"letter":"A","name":"Adele"}],
            "B":[{"id":3,"songCount":2,"letter":"B","name":"Beatles"}],${singers('C', 12, 3)}""")
        val list = view.findViewById<RecyclerView>(R.id.mRecyclerView)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        // Two A rows, one B row and twelve C rows make 15.
        assertEquals(15, adapter.data.size)

        // C's first singer is row 3.
        touchLetter(view, 'C')
        val first = (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        // Adapter positions count the header views, so C's row 3 sits after them.
        assertEquals(3 + adapter.headerLayoutCount, first)

        val singers = (view.findViewById<RecyclerView>(R.id.mRecyclerViewSinger).adapter as BaseQuickAdapter<*, *>).data
        // The second list holds only C's twelve singers, in their cached order.
        assertEquals((1..12).map { "C$it" }, singers.map { (it as SingerListInfo).name })
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_singer_container).visibility)
    }

    @Test
    fun theServersListReplacesTheCachedRowsOfEachLetter() {
        System.setProperty(ApiClient.BASE_URL_PROPERTY, StubServer.start())
        // The server lists A(2) H(1) K(2) M(1) S(1) Y(1): H's first singer is row 2.
        val view = open("${singers('A', 5, 0)},${singers('H', 1, 5)}")
        val list = view.findViewById<RecyclerView>(R.id.mRecyclerView)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        // The sleeps give the stub server's answer real time to arrive off the main thread, and
        // idleFor then runs whatever was posted to the main looper; ten rounds allow about half a
        // second.
        repeat(10) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
        // The server's 2+1+2+1+1+1 = 8 rows replace the 6 cached ones, of which five were A and
        // one was H.
        assertEquals(8, adapter.data.size)

        // A short list, so that the jump is not held back by the end of the list.
        val refresh = view.findViewById<View>(R.id.mRefreshLayout)
        refresh.layoutParams = refresh.layoutParams.apply { height = 100 }
        touchLetter(view, 'H')
        // A's two rows come first, so H's first singer is at row 2 after the headers.
        assertEquals(2 + adapter.headerLayoutCount, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }
}
