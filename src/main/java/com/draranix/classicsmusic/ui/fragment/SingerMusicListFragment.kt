/*
 * Lists the songs of either one singer or one plate list, as chosen by the arguments built in
 * newInstance, under a cover image and above a banner ad. initView reads the arguments and wires
 * the list and refresh listener. initData then starts the first refresh, whose listener runs
 * loadData. Plate lists are fetched page by page through PagingHelper, while singer lists are
 * fetched whole and replace the adapter's data. Each fetched song's saved flag is copied from the
 * local SongDB rows before it is shown, and tapping a song posts the whole list in a
 * SongClickEvent and closes the fragment.
 */
package com.draranix.classicsmusic.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.core.base.utils.DensityUtils
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.db.DBHelper
import com.draranix.classicsmusic.db.SongDB
import com.draranix.classicsmusic.ui.activity.MainActivity
import com.draranix.classicsmusic.ui.view.BannerAdContainer
import com.draranix.classicsmusic.ui.view.RefreshLayout
import com.draranix.classicsmusic.ui.view.slidinguppanellayout.SlidingUpPanelLayout
import com.draranix.classicsmusic.net.Resource
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.AdLoader2
import app.ad.listener.AdListener2
import config.AppSettings
import event.SongClickEvent
import paging.PagingHelper
import base.BaseFragment
import converter.SongConverter
import org.litepal.LitePal
import ui.showToast

class SingerMusicListFragment : BaseFragment() {
    /**
     * Created once with an empty list. Its data is the list sent in click events and updated by
     * the save toggle.
     */
    private val songAdapter = SongListAdapter(ArrayList())
    /**
     * Overwritten in initView; it becomes null if the fragment has no arguments, and 0 if the key
     * is missing.
     */
    private var singerId:Int? = -1
    private var singerName:String? = ""
    /**
     * Selects paged or whole-list loading, and CenterCrop or CircleCrop for the cover.
     */
    private var isPlateList:Boolean = false
    /**
     * Attached to the adapter only in plate-list mode; its pageIndex and pageSize are passed to
     * loadPlateDataList.
     */
    private val pager = PagingHelper<SongInfo>()

    /**
     * Lazy, so requireActivity is not called until the loader is first used; it is released in
     * onDestroyView.
     */
    private val adLoader by lazy {
        AdLoader2(requireActivity())
    }
    private fun loadBannerAd() {
        val adConfig = AdConfig()
        adConfig.placementId = "A60"
        adConfig.showLoadingDialog = false
        adConfig.loadTimeout = 0
        adConfig.preloadEnabled = false
        adConfig.container = requireView().findViewById<BannerAdContainer>(R.id.fl_ad_container_parent)
        adConfig.googleNativeLayout = R.layout.google_native_ad_layout
        adConfig.facebookNativeLayout = R.layout.adcore_facebook_native_banner_layout
        adLoader.load(adConfig, object : AdListener2 {
            override fun onEvent(event: Int, adType: Int?, message: String?) {
                // adConfig.adType is read each time an event arrives, not when the config is
                // built.
                requireView().findViewById<BannerAdContainer>(R.id.fl_ad_container_parent).applyAdBannerType(adConfig.adType)
            }
        })
    }
    /**
     * autoRefresh is the only call here that starts the first load, so it relies on the refresh
     * listener that initView has already set.
     */
    override fun initData() {
        requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).autoRefresh()
        loadBannerAd()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        singerId = arguments?.getInt("singerId")
        singerName = arguments?.getString("singerName")
        // Typed Any? so it can share one Glide load call with the Int resource id below.
        val coverUrl:Any? = arguments?.getString("coverUrl")
        val coverId = arguments?.getInt("coverId")
        // The !! throws if the fragment was created without arguments.
        isPlateList = arguments?.getBoolean("isPlateList", false)!!

        requireView().findViewById<TextView>(R.id.tv_titlebar_title).text = singerName

        // A non-zero coverId wins over coverUrl: newInstance(5, "A", url, 0) loads the url, while
        // a coverId of 7 loads resource 7.
        Glide.with(this)
            .load(if (coverId != 0) coverId else coverUrl)
            .apply(RequestOptions()
                .transform(
                    if (isPlateList || AppSettings.isAlternateCoverStyle()) CenterCrop() else CircleCrop())
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
            .into(requireView().findViewById<ImageView>(R.id.iv_cover))

        requireView().findViewById<ImageView>(R.id.iv_titlebar_back).setOnClickListener {
            closeFragment()
        }

        (requireView().findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = songAdapter
        // Child clicks arrive only for the two view ids registered in the adapter's init block.
        songAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.ll_item -> {
                    songAdapter.selectedPosition = position
                    // A full rebind is needed because both the previously highlighted row and the
                    // new one must redraw.
                    songAdapter.notifyDataSetChanged()
                    // Posts the adapter's whole data list plus the tapped index, then leaves
                    // immediately.
                    LiveEventBus.get("on_singer_song_click", SongClickEvent::class.java).post(SongClickEvent(songAdapter.data,position,singerName,singerId))
                    closeFragment()
                }
                R.id.iv_save -> {
                    // collectSong's return value becomes the new saved flag, and the toast is
                    // chosen from that flag.
                    songAdapter.data[position].isLocalSave = DBHelper.collectSong(songAdapter.data[position])
                    songAdapter.notifyItemChanged(position)
                    if (songAdapter.data[position].isLocalSave) {
                        context?.showToast(getString(R.string.collected))
                    }else
                        context?.showToast(getString(R.string.collect_cancel))
                }
            }
        }

        // Plate lists refresh through pager.refresh with loadData as the callback, while singer
        // lists call loadData directly.
        requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener{
            if (isPlateList) {
                pager.refresh {
                    loadData()
                }
            }else {
                loadData()
            }
        }

        // Plate lists are loaded page by page through the pager
        if (isPlateList) {
            // The adapter implements LoadMoreModule, which is what lets the pager drive it
            // alongside the loadData callback.
            pager.attach(songAdapter, null) {
                loadData()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_singer_music;
    }

    /**
     * The finish event is posted before the back stack is popped.
     */
    fun closeFragment() {
        LiveEventBus.get("singerMusicListFragment_finish", Boolean::class.java).post(true)
        parentFragmentManager.popBackStack()
    }

    // 加载音乐
    private fun loadData() {
        if (isPlateList) {
            // Observed with viewLifecycleOwner. Each call registers a new observer on the LiveData
            // returned for that page.
            getViewModel().loadPlateDataList(singerId, pager.pageIndex(), pager.pageSize()).observe(viewLifecycleOwner){ resource ->
                if(resource.code == Resource.SUCCESS){
                    // Saved flags are fixed before the pager receives the page. The !! throws if a
                    // SUCCESS carries null data.
                    syncLocalSaveState(resource.data!!)
                    requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).finishRefresh(0)
                    // The page's own size is passed as the loaded count.
                    pager.onLoadSuccess(resource.data!!, resource.data!!.size)
                }else{
                    requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).finishRefresh(false)
                    pager.onLoadFailed()
                }
            }
        }else {
            // Observed with the fragment's own lifecycle rather than the view's.
            getViewModel().loadSingerSongList(singerId).observe(this) { it ->
                if(it.code == Resource.SUCCESS){
                    requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).finishRefresh(0)
                    // Raw data is converted to SongInfo and synced, then replaces the whole list;
                    // with 12 songs, tv_count is filled from songs_total_desc with 12.
                    val songList = SongConverter.toSongInfoList(it.data!!)
                    syncLocalSaveState(songList)
                    songAdapter.setList(songList)
                    requireView().findViewById<TextView>(R.id.tv_count).text = String.format(
                        getString(R.string.songs_total_desc),
                        songAdapter.data.size
                    )
                }else{
                    requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).finishRefresh(false)
                }
            }
        }
    }

    /**
     * Compares every SongDB row with every song by videoId and copies isLocalSave on each match.
     * Songs with no row keep their current flag, and if several rows share a videoId, the last row
     * returned by findAll wins.
     */
    private fun syncLocalSaveState(songList: List<SongInfo>){
        val dbList = LitePal.findAll(SongDB::class.java)
        for (songDb in dbList) {
            for (songInfo in songList) {
                if (songInfo.videoId == songDb.videoId) {
                    songInfo.isLocalSave = songDb.isLocalSave
                }
            }
        }
    }

    /**
     * Does nothing unless ll_pager exists and has layout params. The host activity must be a
     * MainActivity, or the cast throws.
     */
    fun updateBottomMargin() {
        if (view?.findViewById<LinearLayout>(R.id.ll_pager) != null &&
            view?.findViewById<LinearLayout>(R.id.ll_pager)?.layoutParams != null) {
            // While the sliding panel is anything but HIDDEN, a 60dp bottom margin is reserved.
            if ((getLifecycleActivity() as MainActivity).getSlidingLayout().getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {
                val layoutParams = requireView().findViewById<LinearLayout>(R.id.ll_pager).layoutParams as FrameLayout.LayoutParams
                layoutParams.bottomMargin = DensityUtils.dp2px(requireContext(), 60f)
                requireView().findViewById<LinearLayout>(R.id.ll_pager).layoutParams = layoutParams
            } else {
                val layoutParams = requireView().findViewById<LinearLayout>(R.id.ll_pager).layoutParams as FrameLayout.LayoutParams
                layoutParams.bottomMargin = -1
                requireView().findViewById<LinearLayout>(R.id.ll_pager).layoutParams = layoutParams
            }
        }
    }

    /**
     * Releases the ad loader together with the view it was attached to.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adLoader.release()
    }

    inner class SongListAdapter(data: MutableList<SongInfo>) : BaseQuickAdapter<SongInfo, BaseViewHolder>(R.layout.item_song_list, data), LoadMoreModule {
        /**
         * -1 means no row is highlighted; only item taps change it.
         */
        var selectedPosition = -1
        private var highlightColor = Color.parseColor("#F12D77")
        private var normalColor = Color.parseColor("#FFFFFF")

        init {
            // Registering these ids is what makes setOnItemChildClickListener fire for the row and
            // the save icon.
            addChildClickViewIds(R.id.ll_item, R.id.iv_save)
        }

        override fun convert(holder: BaseViewHolder, item: SongInfo) {
            // The displayed number is the adapter position plus one, so the first row shows "1".
            val position = holder.adapterPosition
            holder.setText(R.id.tv_num, "${position + 1}")
                .setText(R.id.tv_song_name, item.title)

            // Only the row matching selectedPosition gets the highlight color and the filled play
            // icon.
            if (selectedPosition == position) {
                holder.setTextColor(R.id.tv_num, highlightColor)
                    .setTextColor(R.id.tv_song_name, highlightColor)
                    .setImageResource(R.id.iv_playing, R.drawable.icon_music_play_full)
            }else {
                holder.setTextColor(R.id.tv_num, normalColor)
                    .setTextColor(R.id.tv_song_name, normalColor)
                    .setImageResource(R.id.iv_playing, R.drawable.icon_music_play)
            }

            if (item.isLocalSave)
                holder.setImageResource(R.id.iv_save, R.drawable.icon_start_light)
            else
                holder.setImageResource(R.id.iv_save, R.drawable.icon_start_normal_small)
        }
    }

    companion object{
        /**
         * The Bundle keys must match those read in initView. Pass coverId 0 to make the cover load
         * from coverUrl.
         */
        fun newInstance(singerId:Int, singerName:String?, coverUrl:String?, coverId:Int, isPlateList:Boolean = false) : SingerMusicListFragment{
            val fragment = SingerMusicListFragment()
            val bundle = Bundle()
            bundle.putInt("singerId", singerId)
            bundle.putString("singerName", singerName)
            bundle.putString("coverUrl", coverUrl)
            bundle.putInt("coverId", coverId)
            bundle.putBoolean("isPlateList", isPlateList)
            fragment.arguments = bundle
            return fragment
        }
    }
}
