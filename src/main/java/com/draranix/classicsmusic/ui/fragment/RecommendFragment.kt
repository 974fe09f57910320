/*
 * Shows a ranked list of recommended songs loaded through a pull-to-refresh layout. initData
 * starts a refresh, the refresh listener set in initView calls observeSongs, and the observed
 * Resource either fills the adapter or ends the refresh as failed. The inner adapter numbers each
 * row from its adapter position. A row tap posts the whole current list and the tapped index on
 * the "on_singer_song_click" bus channel.
 */
package com.draranix.classicsmusic.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.net.Resource
import com.jeremyliao.liveeventbus.LiveEventBus
import converter.SongConverter
import event.SongClickEvent
import kotlinx.android.synthetic.main.fragment_recommend.*

/**
 * 推荐
 */
class RecommendFragment : BaseFragment() {
    private val recommendAdapter = RecommendAdapter(arrayListOf())

    override fun getLayoutId(): Int {
        return R.layout.fragment_recommend
    }

    private fun observeSongs() {
        // Each refresh calls loadRecommendSongs again and adds another observer with this fragment
        // as owner. On SUCCESS the data is taken as non-null and converted to SongInfo; any other
        // code ends the refresh in a failed state and leaves the current list as it is.
        netViewModel.loadRecommendSongs().observe(this) {
            if (it.code == Resource.SUCCESS) {
                mRefreshLayout.finishRefresh(0)
                val list = SongConverter.toSongInfoList(it.data!!)
                recommendAdapter.setList(list)
            } else {
                mRefreshLayout.finishRefresh(false)
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tv_titlebar_title.text = getString(R.string.recommend)
        iv_titlebar_back.visibility = View.GONE

        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = recommendAdapter

        mRefreshLayout.setOnRefreshListener {
            observeSongs()
        }

        // The event carries the adapter's list and the tapped position, so tapping the third row
        // sends index 2, with the home top tab label as its source and 0 as the last argument.
        recommendAdapter.setOnItemChildClickListener { _, _, position ->
            LiveEventBus
                .get("on_singer_song_click", SongClickEvent::class.java)
                .post(
                    SongClickEvent(
                        recommendAdapter.data,
                        position,
                        getString(R.string.home_tab_top),
                        0
                    )
                )
        }
    }

    // Loading depends on the refresh listener registered in initView, so that listener must be in
    // place before this refresh begins.
    override fun initData() {
        // 自动刷新
        mRefreshLayout.autoRefresh()
    }

    companion object {
        fun newInstance(): RecommendFragment {
            return RecommendFragment()
        }
    }

    // Declared inner so convert can call the fragment's getString for the count unit and suffix.
    inner class RecommendAdapter(data: MutableList<SongInfo>) :
        BaseQuickAdapter<SongInfo, BaseViewHolder>(R.layout.item_hot_top, data) {

        init {
            // Registers ll_item so taps on it reach the fragment's child click listener.
            addChildClickViewIds(R.id.ll_item)
        }

        override fun convert(holder: BaseViewHolder, item: SongInfo) {
            // adapterPosition gives the displayed rank: row 0 shows "1" and row 9 shows "10".
            val position = holder.adapterPosition
            holder.setText(
                R.id.tv_play_num,
                NumberFormatter.formatCount(
                    item.viewCount,
                    getString(R.string.unit_wan)
                ) + getString(R.string.video_watch_num)
            )
                .setText(com.intlscapp.showamusic.R.id.tv_title, item.title)

            // The cover is center-cropped, then given 4dp rounded corners converted to pixels for
            // this device; RESOURCE disk caching stores the transformed image rather than the
            // source.
            Glide.with(context)
                .load(item.cover)
                .apply(
                    RequestOptions()
                        .transform(
                            CenterCrop(),
                            RoundedCorners(
                                DensityUtils.dp2px(holder.itemView.context, 4f)
                            )
                        )
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                )
                .into(holder.getView<ImageView>(com.intlscapp.showamusic.R.id.iv_cover))

            // Every row hides the iv_top image and shows the numeric rank in tv_top_num.
            holder.setGone(R.id.iv_top, true)
                .setVisible(R.id.tv_top_num, true)
                .setText(R.id.tv_top_num, "" + (position + 1))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
