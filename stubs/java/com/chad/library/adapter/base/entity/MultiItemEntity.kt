package com.chad.library.adapter.base.entity

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity: an item that tells a multi-type
 * adapter which layout type it takes.
 */
interface MultiItemEntity {
    val itemType: Int
}
