/*
 * Shows a ranked list of top songs fetched through the network view model, with pull-to-refresh
 * and a medal or number beside each row. The first lazy load calls autoRefresh, which fires the
 * refresh listener. That listener calls observeResources, which observes loadTopSongs with the
 * fragment as lifecycle owner and then either fills the adapter or ends the refresh as failed.
 * Tapping a row posts the current song list and its index on the on_singer_song_click LiveEventBus
 * channel.
 */
package com.draranix.classicsmusic.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.core.base.utils.DensityUtils
import com.core.base.utils.NumberFormatter
import com.facebook.ads.NativeAd
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.ui.view.RefreshLayout
import com.draranix.classicsmusic.net.Resource
import com.jeremyliao.liveeventbus.LiveEventBus
import converter.SongConverter
import event.SongClickEvent

class HotTopFragment :BaseFragment() {

    private val adapter = HotTopAdapter(ArrayList())
    companion object Factory {
        fun newInstance() = HotTopFragment()
    }


    override fun onLazyLoad() {
        // autoRefresh goes through the same listener as a manual pull, so initial and later loads
        // share one path.
        requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).autoRefresh()
    }

    override fun getLayoutId(): Int =  R.layout.fragment_hot_top

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_titlebar_title).text= getString(R.string.hot_top)
        requireView().findViewById<ImageView>(R.id.iv_titlebar_back).visibility = View.GONE
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = adapter
        requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener {
            // Each refresh calls loadTopSongs again and observes the LiveData it returns.
            observeResources()
        }

        // The adapter's own list is posted, not a copy, so receivers get the same SongInfo
        // instances the list shows.
        adapter.setOnItemChildClickListener { _, _, position ->
            LiveEventBus.get("on_singer_song_click", SongClickEvent::class.java)
                .post(SongClickEvent(adapter.data,position,getString(R.string.home_tab_top), 0))
        }
    }

    private fun observeResources() {
        netViewModel.loadTopSongs().observe(this) {
            if (it.code == Resource.SUCCESS) {
                // The refresh is ended on both outcomes, so the header does not stay in its
                // refreshing state after a failed load.
                requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).finishRefresh(0)
                // data is asserted non-null on success, so a successful Resource without data
                // throws.
                val songs = SongConverter.toSongInfoList(it.data!!)
                adapter.setList(songs)
            }else{
                requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).finishRefresh(false)
            }
        }
    }


    inner class HotTopAdapter(data: MutableList<SongInfo>) :
        BaseQuickAdapter<SongInfo, BaseViewHolder>(R.layout.item_hot_top, data) {

        private var nativeAds = mutableMapOf<Int, NativeAd>()

        init {
            addChildClickViewIds(R.id.ll_item)
        }


        /**
         * Destroys each NativeAd kept in nativeAds and empties the map when the adapter leaves its
         * RecyclerView.
         */
        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            nativeAds.forEach {
                it.value.destroy()
            }
            nativeAds.clear()
            super.onDetachedFromRecyclerView(recyclerView)
        }

        override fun convert(holder: BaseViewHolder, item: SongInfo) {
            val position = holder.adapterPosition

            // The play count text is the formatted count followed by the watch-count string, and
            // formatCount is given the unit_wan string as its unit.
            holder.setText(
                R.id.tv_play_num,
                (NumberFormatter.formatCount(
                    item.viewCount,
                    getString(R.string.unit_wan)
                )
                        + getString(R.string.video_watch_num))
            ).setText(com.intlscapp.showamusic.R.id.tv_title, item.title)

            // The 4dp corner radius is converted to pixels for this device before rounding.
            Glide.with(context)
                .load(item.cover)
                .apply(
                    RequestOptions()
                        .transform(
                            CenterCrop(),
                            RoundedCorners(DensityUtils.dp2px(holder.itemView.context, 4f))
                        )
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                )
                .into(holder.getView<ImageView>(com.intlscapp.showamusic.R.id.iv_cover))

            // Positions 0 to 2 show a medal image and hide the number, and every later position
            // hides the image and shows position + 1, so position 7 reads 8. Each branch sets both
            // views because holders are recycled between ranks.
            when (position) {
                0 -> {
                    holder.setImageResource(
                        R.id.iv_top,
                        R.drawable.icon_top_no1
                    ).setVisible(R.id.iv_top, true)
                        .setGone(R.id.tv_top_num, true)
                }
                1 -> {
                    holder.setImageResource(
                        R.id.iv_top,
                        R.drawable.icon_top_no2
                    ).setVisible(R.id.iv_top, true)
                        .setGone(R.id.tv_top_num, true)
                }
                2 -> {
                    holder.setImageResource(
                        R.id.iv_top,
                        R.drawable.icon_top_no3
                    ).setVisible(R.id.iv_top, true)
                        .setGone(R.id.tv_top_num, true)
                }
                else -> {
                    holder.setGone(R.id.iv_top, true)
                        .setVisible(R.id.tv_top_num, true)
                        .setText(R.id.tv_top_num, (position + 1).toString())
                }

            }
        }


    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
