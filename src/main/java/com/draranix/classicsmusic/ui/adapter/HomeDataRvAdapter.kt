/*
 * Adapts a flat list of home-screen entries to a RecyclerView with four view types and load-more
 * support. buildItems flattens ColumnListInfo columns into that list. It tags each plate with a
 * view type taken from its column's styleType and can put the column itself in front as a header,
 * then hands the list to setList. convert reads the holder's view type to choose how each entry is
 * bound, so the tags written by buildItems and the layouts registered in init must agree.
 */
package com.draranix.classicsmusic.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.ColumnListInfo
import ui.dpToPixelsInt

/**
 * showHeader is read only inside buildItems, so changing it affects the next build, not entries
 * already shown.
 */
class HomeDataRvAdapter(data: MutableList<MultiItemEntity>, var showHeader: Boolean = false) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data),LoadMoreModule {

    init {
        addItemType(1, R.layout.item_home_style_1)
        // Types 1 and 2 share a layout and are bound identically in convert.
        addItemType(2, R.layout.item_home_style_1)
        addItemType(3, R.layout.item_home_style_2)
        addItemType(4, R.layout.item_home_style_0)
        // Taps on these child views go to the adapter's item-child click listener.
        addChildClickViewIds(R.id.ll_rec_column,R.id.fl_rec_column)
    }

    /**
     * The casts depend on view type: types 1 to 3 must hold a Plate and type 4 a ColumnListInfo,
     * or this throws ClassCastException.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when(holder.itemViewType){
            1,2->{
                (item as ColumnListInfo.Plate).apply {
                    holder.setText(R.id.tv_name, plateName)
                    Glide.with(context)
                        .load(cover)
                        .apply(
                            RequestOptions()
                                .transform(CenterCrop() , RoundedCorners(dpToPixelsInt(4)))
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        )
                        .into(holder.getView<ImageView>(com.intlscapp.showamusic.R.id.iv_cover))
                }

            }
            // Type 3 crops the cover to a circle instead of rounding its corners.
            3->{
                (item as ColumnListInfo.Plate).apply {
                    holder.setText(R.id.tv_name, plateName)
                    Glide.with(context)
                        .load(cover)
                        .apply(
                            RequestOptions()
                                .transform(CenterCrop(),CircleCrop())
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        )
                        .into(holder.getView<ImageView>(com.intlscapp.showamusic.R.id.iv_cover))
                }

            }
            4->{
                (item as ColumnListInfo). apply {
                    holder.setText(R.id.tv_name, columnName)
                }
            }
        }
    }

    /**
     * Example: with showHeader true, a styleType 1 column of three plates followed by a styleType
     * 3 column of two plates yields seven entries: header, 1, 1, 1, header, 3, 3. Columns with any
     * other styleType are dropped, a null plateList adds only the header, and a null list yields
     * an empty result.
     */
    fun buildItems(list: List<ColumnListInfo>?,updateList:Boolean = true): MutableList<MultiItemEntity> {
        val result = mutableListOf<MultiItemEntity>()
        list?.forEach { columnList ->
            when (columnList.styleType) {
                1 -> {
                    if (showHeader) {
                        // itemType is written onto the passed-in objects themselves, so the same
                        // instances are retagged on every build.
                        columnList.itemType = 4
                        result.add(columnList)
                    }
                    columnList.plateList?.let {
                        it.forEach { data ->
                            data.itemType = 1
                        }
                        result.addAll(it)
                    }
                }
                2 -> {
                    if (showHeader) {
                        columnList.itemType = 4
                        result.add(columnList)
                    }
                    columnList.plateList?.let {
                        it.forEach { data ->
                            data.itemType = 2
                        }
                        result.addAll(it)
                    }
                }
                3 -> {
                    if (showHeader) {
                        columnList.itemType = 4
                        result.add(columnList)
                    }
                    columnList.plateList?.let {
                        it.forEach { data ->
                            data.itemType = 3
                        }
                        result.addAll(it)
                    }
                }
            }
        }
        // With updateList false the list is only returned and the adapter's data stays as it was.
        if (updateList){
            setList(result)
        }
        return result
    }
}
