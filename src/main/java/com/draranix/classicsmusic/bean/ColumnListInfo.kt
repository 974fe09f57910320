/*
 * Columns and their plates both implement MultiItemEntity, so one multi-type adapter can take
 * either as a row; itemType is a mutable var that starts at 0.
 */
package com.draranix.classicsmusic.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A home column from musicbox/music/column/list: its name, its style (1 to 3) and its plates.
 * itemType is set by the adapter when it builds its rows.
 */
class ColumnListInfo(
    val columnName: String?,
    val styleType: Int,
    val plateList: List<Plate>?
) : MultiItemEntity {
    override var itemType: Int = 0

    class Plate(
        val plateId: Int,
        val plateName: String?,
        val cover: String?
    ) : MultiItemEntity {
        override var itemType: Int = 0
    }
}
