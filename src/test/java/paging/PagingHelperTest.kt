/*
 * Walks PagingHelper through a refresh, a full page, a failed load, a short last page and a second
 * refresh. After each step it checks the next page index, the adapter's rows and whether load-more
 * has ended. The adapter implements LoadMoreModule because loadMoreModule is only available on
 * such adapters.
 */
package paging

import android.app.Application
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PagingHelperTest {

    /**
     * Layout 0 is never inflated, because no RecyclerView is attached and so no holders are
     * created.
     */
    class Adapter : BaseQuickAdapter<String, BaseViewHolder>(0), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: String) {}
    }

    @Test
    fun pageIndexAcrossRefreshSuccessShortLastPageAndFailure() {
        val adapter = Adapter()
        val pager = PagingHelper<String>()
        pager.attach(adapter, 2) {}
        assertEquals(2, pager.pageSize())

        pager.refresh {}
        assertEquals(1, pager.pageIndex())
        pager.onLoadSuccess(listOf("a", "b"), 2)
        // pageIndex is the page to ask for next, so a successful page 1 makes it 2.
        assertEquals(2, pager.pageIndex())
        assertFalse(adapter.loadMoreModule.isLoadEnd)

        // A failed page is asked for again.
        pager.onLoadFailed()
        assertEquals(2, pager.pageIndex())

        // A short page is appended and is the last one.
        pager.onLoadSuccess(listOf("c"), 1)
        // One row is fewer than the page size of 2, so the index still advances but load-more
        // ends.
        assertEquals(3, pager.pageIndex())
        assertEquals(listOf("a", "b", "c"), adapter.data)
        assertTrue(adapter.loadMoreModule.isLoadEnd)

        // A refresh starts again at page 1 and its page replaces the rows.
        var reloaded = false
        pager.refresh { reloaded = true }
        assertTrue(reloaded)
        assertEquals(1, pager.pageIndex())
        pager.onLoadSuccess(listOf("x", "y"), 2)
        assertEquals(listOf("x", "y"), adapter.data)
        assertEquals(2, pager.pageIndex())
        assertFalse(adapter.loadMoreModule.isLoadEnd)
    }
}
