/*
 * Attach once with the adapter and a loader, call refresh for the first page, and report every
 * result through onLoadSuccess or onLoadFailed; pageIndex() and pageSize() give the values for the
 * next request.
 */
package paging

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Page index and size for a list that loads page after page into a BRVAH adapter with
 * LoadMoreModule. Pages are numbered from 1. A refresh starts again at page 1 and its result
 * replaces the rows; later pages are appended. A page shorter than the page size is the last one.
 * A failed page keeps its index, so the next load asks for it again.
 */
class PagingHelper<T>(private var pageSize: Int = DEFAULT_PAGE_SIZE) {

    /**
     * The page the next request asks for; it moves only on success.
     */
    private var pageIndex = FIRST_PAGE
    /**
     * Null until attach; results before that move the page index but fill no rows.
     */
    private var adapter: BaseQuickAdapter<T, *>? = null

    fun pageIndex(): Int = pageIndex

    fun pageSize(): Int = pageSize

    /**
     * The adapter asks for the next page through loader when its last row is shown. A non-null
     * pageSize replaces the default.
     */
    fun attach(adapter: BaseQuickAdapter<T, *>, pageSize: Int? = null, loader: () -> Unit) {
        this.adapter = adapter
        pageSize?.let { this.pageSize = it }
        adapter.loadMoreModule.setOnLoadMoreListener { loader() }
    }

    fun refresh(block: () -> Unit) {
        // Reset before block runs, so the request asks for page 1 and its result replaces the
        // rows.
        pageIndex = FIRST_PAGE
        block()
    }

    /** count is the number of items the page brought. */
    fun onLoadSuccess(list: List<T>, count: Int) {
        val adapter = adapter
        if (adapter != null) {
            if (pageIndex == FIRST_PAGE) adapter.setList(list) else adapter.addData(list)
            // With size 20: a count of 20 calls loadMoreComplete and lets page 2 load; a count of
            // 4 calls loadMoreEnd and no more pages load.
            if (count < pageSize) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
        }
        pageIndex++
    }

    fun onLoadFailed() {
        adapter?.loadMoreModule?.loadMoreFail()
    }

    companion object {
        const val FIRST_PAGE = 1
        const val DEFAULT_PAGE_SIZE = 20
    }
}
