/*
 * Builds the home screen's music category header: a four-column grid of eight fixed categories,
 * inflated and attached as a header view of the singer list adapter. Tapping a category's item
 * view turns it into a SingerListInfo and posts it on the LiveEventBus key "on_singer_click", so
 * observers of that key react to the choice. The header's adapter holds its own list. A click goes
 * from the child click listener through onHeadItemClick to the bus.
 */
package com.draranix.classicsmusic.diff

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.SingerListInfo
import com.draranix.classicsmusic.ui.fragment.SingerListFragment
import com.jeremyliao.liveeventbus.LiveEventBus

object DiffFactory {

    /**
     * One grid tile: iconId is shown in the grid, iconBigId is passed on as the cover, and code
     * identifies the category in the posted event.
     */
    data class HomeMusicCategoryInfo(
        val iconId: Int,
        val iconBigId: Int,
        val name: String,
        val code: Int
    )

    private fun onHeadItemClick(
        headAdapter: BaseQuickAdapter<HomeMusicCategoryInfo, BaseViewHolder>,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        /**
         * i is the tapped position in headAdapter's data, so it indexes the same list the grid was
         * built from.
         */
        val categoryInfo = headAdapter.data[i]
        /**
         * The code becomes the SingerListInfo's second constructor argument; name and cover are
         * set afterwards.
         */
        val singerListInfo = SingerListInfo(null, categoryInfo.code, -1, "")
        singerListInfo.name = categoryInfo.name
        singerListInfo.coverId = categoryInfo.iconBigId
        LiveEventBus.get("on_singer_click", SingerListInfo::class.java).post(singerListInfo)
    }

    fun createHomeMusicCategory(context: Context, adapter: SingerListFragment.SingerListAdapter) {
        val headView = View.inflate(context, R.layout.head_music_category, null)
        // The header is added before its inner RecyclerView is configured; the view is the same
        // object, so later setup still applies.
        adapter.addHeaderView(headView)
        headView.findViewById<RecyclerView>(R.id.mRecyclerView)
            .layoutManager = GridLayoutManager(context, 4)

        // Order here is display order in the grid: with four columns, the first four entries fill
        // the first row.
        val itemList: MutableList<HomeMusicCategoryInfo> = mutableListOf()
        itemList.add(
            HomeMusicCategoryInfo(
                R.drawable.ic_pop,
                R.drawable.ic_pop_big,
                "J-Pop",
                4592
            )
        )
        itemList.add(
            HomeMusicCategoryInfo(
                R.drawable.ic_rock,
                R.drawable.ic_rock_big,
                "ムード",
                4593
            )
        )
        itemList.add(
            HomeMusicCategoryInfo(
                R.drawable.ic_jazz,
                R.drawable.ic_jazz_big,
                "演歌",
                4594
            )
        )
        itemList.add(
            HomeMusicCategoryInfo(
                R.drawable.ic_classics,
                R.drawable.ic_classics_big,
                "アイドル",
                4595
            )
        )
        itemList.add(
            HomeMusicCategoryInfo(
                R.drawable.ic_heavy,
                R.drawable.ic_heavy_big,
                "漫画",
                4596
            )
        )
        itemList.add(
            HomeMusicCategoryInfo(
                R.drawable.ic_techno,
                R.drawable.ic_techno_big,
                "民謡",
                4597
            )
        )
        itemList.add(
            HomeMusicCategoryInfo(
                R.drawable.ic_hiphop,
                R.drawable.ic_hiphop_big,
                "カラオケ",
                4598
            )
        )
        itemList.add(
            HomeMusicCategoryInfo(
                R.drawable.ic_oldies,
                R.drawable.ic_oldies_big,
                "名曲",
                4599
            )
        )

        val categoryAdapter = object :
            BaseQuickAdapter<HomeMusicCategoryInfo, BaseViewHolder>(
                R.layout.item_music_category,
                itemList
            ) {

            init {
                // Registers ll_item for child clicks; without it the listener set below never
                // fires.
                addChildClickViewIds(R.id.ll_item)
            }

            override fun convert(holder: BaseViewHolder, item: HomeMusicCategoryInfo) {
                holder.setText(R.id.tv_name, item.name)
                    .setImageResource(R.id.iv_icon, item.iconId)
            }
        }

        headView.findViewById<RecyclerView>(R.id.mRecyclerView).adapter = categoryAdapter
        // The listener's own adapter and view arguments are passed on, but onHeadItemClick reads
        // only categoryAdapter and the position.
        categoryAdapter.setOnItemChildClickListener { adapter1, view, i ->
            onHeadItemClick(
                categoryAdapter,
                adapter1,
                view,
                i
            )
        }
    }
}
