// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library.adapter.base): only the members the app calls.
package com.chad.library.adapter.base.module

import com.chad.library.adapter.base.listener.OnLoadMoreListener

/** Marks an adapter whose loadMoreModule asks for the next page when its last row is bound. */
interface LoadMoreModule

/**
 * Unlike the library's module, this one draws no load-more footer row and its loadMoreEnd takes no
 * argument.
 */
class BaseLoadMoreModule {
    private var listener: OnLoadMoreListener? = null
    /** True while a page is being loaded, so binding the last row again asks for nothing. */
    var isLoading = false
        private set
    /** True after loadMoreEnd: there are no more pages until the next refresh. */
    var isLoadEnd = false
        private set

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        this.listener = listener
    }

    fun loadMoreComplete() {
        isLoading = false
        isLoadEnd = false
    }

    fun loadMoreEnd() {
        isLoading = false
        isLoadEnd = true
    }

    /** The failed page may be asked for again when the last row is bound next time. */
    fun loadMoreFail() {
        isLoading = false
    }

    internal fun autoLoadMore() {
        val l = listener ?: return
        if (isLoading || isLoadEnd) return
        isLoading = true
        l.onLoadMore()
    }
}
