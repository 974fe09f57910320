/*
 * Checks how HomeDataRvAdapter.buildItems flattens server columns into one list of headers and
 * plates, and how PlateSpanSizeLookup sizes each item in the grid. Columns are parsed from JSON
 * with Gson. The result is read back as short labels: a header's column name or a plate's name,
 * each with its item type.
 */
package com.draranix.classicsmusic.ui.adapter

import android.app.Application
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.draranix.classicsmusic.bean.ColumnListInfo
import com.draranix.classicsmusic.ui.fragment.PlateListFragment
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A plain Application replaces the app's App class, so none of App's startup runs for these
 * adapter-only tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeDataRvAdapterTest {

    // Built from JSON as the server sends it: style 1 with two plates, 2 with one, 3 with one,
    // an unknown style 9, and a style-1 column without plates.
    private fun columns(): List<ColumnListInfo> = Gson().fromJson(
        """[{"columnName":"c1","styleType":1,"plateList":[{"plateName":"p1","plateId":1},{"plateName":"p2","plateId":2}]},
            {"columnName":"c2","styleType":2,"plateList":[{"plateName":"p3","plateId":3}]},
            {"columnName":"c3","styleType":3,"plateList":[{"plateName":"p4","plateId":4}]},
            {"columnName":"c9","styleType":9,"plateList":[{"plateName":"p9","plateId":9}]},
            {"columnName":"c0","styleType":1}]""",
        Array<ColumnListInfo>::class.java
    ).toList()

    private fun describe(items: List<MultiItemEntity>) = items.map {
        when (it) {
            is ColumnListInfo -> "h:${it.columnName}:${it.itemType}"
            is ColumnListInfo.Plate -> "${it.plateName}:${it.itemType}"
            else -> "?"
        }
    }

    @Test
    fun buildItemsWithHeadersAndSpans() {
        val adapter = HomeDataRvAdapter(mutableListOf(), true)
        val items = adapter.buildItems(columns())
        // Headers get type 4 and plates take their column's style as their type. The style 9
        // column is dropped along with its header, and the column without plates leaves a lone
        // header.
        assertEquals(
            listOf("h:c1:4", "p1:1", "p2:1", "h:c2:4", "p3:2", "h:c3:4", "p4:3", "h:c0:4"),
            describe(items)
        )
        assertEquals(items, adapter.data)

        val lookup = PlateListFragment.PlateSpanSizeLookup(adapter)
        // In a six-span row, a header fills all 6 spans, and plates of style 1 and 2 take 3 spans
        // so two share a row. Style 3 plates take 2 spans so three fit.
        assertEquals(listOf(6, 3, 3, 6, 3, 6, 2, 6), items.indices.map { lookup.getSpanSize(it) })
    }

    @Test
    fun buildItemsWithoutHeadersNullListsAndNoUpdate() {
        val adapter = HomeDataRvAdapter(mutableListOf())
        // Without the constructor's flag no headers are built, and passing false leaves
        // adapter.data untouched.
        val items = adapter.buildItems(columns(), false)
        assertEquals(listOf("p1:1", "p2:1", "p3:2", "p4:3"), describe(items))
        assertTrue(adapter.data.isEmpty())

        assertTrue(adapter.buildItems(null).isEmpty())
    }
}
