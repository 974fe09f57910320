// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library.adapter.base): only the members the app calls.
package com.chad.library.adapter.base

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** Each row's view type is its item's itemType; addItemType gives each type its layout. */
abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity, VH : BaseViewHolder>(data: MutableList<T>? = null) :
    BaseQuickAdapter<T, VH>(0, data) {

    private val layouts = HashMap<Int, Int>()

    protected fun addItemType(type: Int, layoutResId: Int) {
        layouts[type] = layoutResId
    }

    override fun getDefItemViewType(position: Int): Int = data[position].itemType

    override fun getItemLayoutId(viewType: Int): Int =
        layouts[viewType] ?: throw IllegalArgumentException("No layout for item type $viewType")
}
