// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library.adapter.base): only the members the app calls.
package com.chad.library.adapter.base.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/** position is the index into the adapter's data (header rows not counted). */
fun interface OnItemChildClickListener {
    fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}

fun interface OnLoadMoreListener {
    fun onLoadMore()
}
