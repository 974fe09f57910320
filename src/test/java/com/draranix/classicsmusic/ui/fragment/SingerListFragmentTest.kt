package com.draranix.classicsmusic.ui.fragment

import android.app.Application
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
import org.robolectric.annotation.Config

/** The grouped singer list (AppSettings.isFlatList() false, linear layout), from its cache. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SingerListFragmentTest {

    @Test
    fun aSideBarLetterJumpsToItsFirstSingerAndListsItsSingers() {
        // Only the cache answers: no server listens on the discard port.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:9/")
        SpUtils.put(RuntimeEnvironment.getApplication(), "singer_list_data", """{"code":1,"msg":"","data":{
            "A":[{"id":1,"songCount":3,"letter":"A","name":"Abba"},{"id":2,"songCount":1,"letter":"A","name":"Adele"}],
            "B":[{"id":3,"songCount":2,"letter":"B","name":"Beatles"}],
            "C":[${(1..12).joinToString(",") { """{"id":${it + 3},"songCount":2,"letter":"C","name":"C$it"}""" }}]}}""")
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.create()
        val activity = controller.get()
        val root = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(root)
        val fragment = SingerListFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(root.id, fragment).commitNow()
        controller.start().resume().visible()
        shadowOf(Looper.getMainLooper()).idle()
        val view = fragment.requireView()
        val list = view.findViewById<RecyclerView>(R.id.mRecyclerView)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        assertEquals(15, adapter.data.size)

        // Letters are 10px apart on a 260px bar: y=25 is C, whose first singer is row 3.
        val bar = view.findViewById<SideBarView>(R.id.mSideBarView)
        bar.layout(0, 0, 24, 260)
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 25f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        val first = (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        assertEquals(3 + adapter.headerLayoutCount, first)

        val singers = (view.findViewById<RecyclerView>(R.id.mRecyclerViewSinger).adapter as BaseQuickAdapter<*, *>).data
        assertEquals((1..12).map { "C$it" }, singers.map { (it as SingerListInfo).name })
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_singer_container).visibility)
    }
}
