/*
 * Checks how the search fragment's A-Z keyboard filters the singer list under an English and a
 * non-English default locale. Each test sets the locale, then tapBThenZ builds a themed activity,
 * seeds the activity-scoped SingerListViewModel with letter groups, attaches the fragment at once
 * and reads the singer adapter after tapping B and then Z. restoreLocale puts the default back
 * after each test, so later tests see the locale the run started with.
 */
package com.draranix.classicsmusic.ui.fragment

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TableLayout
import android.widget.TableRow
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.SingerListInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import viewmodel.SingerListViewModel
import java.util.Locale

/** The A-Z keyboard's singer filter; AppSettings.isEnglish() follows the default locale. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchFragmentTest {
    /**
     * Captured when the test instance is built, before any test changes the default.
     */
    private val locale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    /** Taps B, then Z (no singers); returns the names listed after each tap. */
    private fun tapBThenZ(): List<List<String?>> {
        // The theme is set before create() so the fragment's views inflate with the app's styles.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.create()
        val activity = controller.get()
        // Gson fills a LinkedHashMap, so the letters keep their JSON order: A has one singer, B
        // has two, and there is no Z group.
        val groups: LinkedHashMap<String, List<SingerListInfo>> = Gson().fromJson(
            """{"A":[{"id":1,"letter":"A","name":"Abba"}],"B":[{"id":2,"letter":"B","name":"Beatles"},{"id":3,"letter":"B","name":"Blur"}]}""",
            object : TypeToken<LinkedHashMap<String, List<SingerListInfo>>>() {}.type
        )
        // The groups are in the activity-scoped model before the fragment is added.
        ViewModelProvider(activity).get(SingerListViewModel::class.java).setSingersByLetter(groups)
        val root = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(root)
        val fragment = SearchFragment.newInstance()
        // commitNow attaches the fragment at once, so requireView below already has a view.
        activity.supportFragmentManager.beginTransaction().add(root.id, fragment).commitNow()
        controller.start().resume()
        // Runs the work posted to the main looper during start and resume before the keys are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val view = fragment.requireView()
        // Flattens the keyboard table into its buttons, row by row, so keys can be found by their
        // text.
        val keys = view.findViewById<TableLayout>(R.id.table_en_keyboard).let { table ->
            (0 until table.childCount).flatMap { r -> (table.getChildAt(r) as TableRow).let { row -> (0 until row.childCount).map { row.getChildAt(it) as Button } } }
        }
        val singers = view.findViewById<RecyclerView>(R.id.mRecyclerViewSinger).adapter as BaseQuickAdapter<*, *>
        return listOf("B", "Z").map { letter ->
            keys.first { it.text == letter }.performClick()
            // The adapter is read right after each click; after Z the English filter has emptied
            // it, while other locales still hold B's names.
            singers.data.map { (it as SingerListInfo).name }
        }
    }

    @Test
    fun englishFilterReplacesTheListEvenWhenALetterHasNoSingers() {
        Locale.setDefault(Locale.ENGLISH)
        assertEquals(listOf(listOf("Beatles", "Blur"), emptyList()), tapBThenZ())
    }

    @Test
    fun otherLocalesKeepTheListForALetterWithoutSingers() {
        Locale.setDefault(Locale.JAPANESE)
        assertEquals(listOf(listOf("Beatles", "Blur"), listOf("Beatles", "Blur")), tapBThenZ())
    }
}
