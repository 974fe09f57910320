/*
 * Shows singers either as one flat list or grouped by first letter, as AppSettings decides, with a
 * side letter bar and an overlay that lists the singers under a picked letter. initData first
 * shows the JSON kept in SpUtils under "singer_list_data" and then observes the view model, so the
 * cached list stays on screen until the network answers. Each successful result is saved back
 * under that key and replaces the list. In grouped mode applyGroupedResource fills letterPositions
 * and positionLetters: the side bar uses them to jump to a letter, and a scroll listener uses them
 * to highlight the current one. Picking a letter fills singerAdapter and fades in
 * ll_singer_container, and a click on a singer there scrolls the main list and fades the overlay
 * out.
 */
package com.draranix.classicsmusic.ui.fragment

import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.core.base.utils.DensityUtils
import com.core.base.utils.SpUtils
import com.facebook.ads.NativeAd
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.SingerListInfo
import com.draranix.classicsmusic.diff.DiffFactory
import com.draranix.classicsmusic.net.Resource
import com.jeremyliao.liveeventbus.LiveEventBus
import config.AppSettings
import base.BaseFragment
import viewmodel.SingerListViewModel
import ui.activityViewModel
import kotlinx.android.synthetic.main.fragment_singer_list.*

class SingerListFragment : BaseFragment() {


    // Inverse of letterPositions, from a group's first data index to its letter, so the scroll
    // listener can look up the first visible row and highlight its letter.
    private val positionLetters = hashMapOf<Int, String>()
    // Letter to the data index of its group's first row, without the adapter header offset, which
    // callers add.
    private val letterPositions = hashMapOf<String, Int>()
    // Singer name → its data index in the grouped list.
    private var singerPositions = linkedMapOf<String, Int>()
    // Assigned in initData before any data is applied; in grouped mode it keeps the singers by
    // letter that filterByLetter reads.
    private lateinit var singerListViewModel: SingerListViewModel
    // Kept apart from the view's visibility because hideContainer leaves the view VISIBLE until
    // its fade ends.
    private var containerVisible: Boolean = false

    override fun initData() {
        // Must run before loadCachedData, since applyGroupedResource writes into this view model.
        singerListViewModel = (lifecycleActivity as AppCompatActivity).activityViewModel(SingerListViewModel::class.java)
        loadCachedData()
        observeData()
    }

    private fun loadCachedData() {
        // One key serves both modes, so the type parsed below has to match the shape that the
        // current mode saved; if fromJson returns null, the let blocks skip it.
        val json = SpUtils.get(context, "singer_list_data", "")
        if (AppSettings.isFlatList()) {
            if (json is String) {
                val data = Gson().fromJson<Resource<List<SingerListInfo>>>(
                    json,
                    object : TypeToken<Resource<List<SingerListInfo>>>() {}.type
                )
                data?.let { listAdapter.setList(it.data) }
            }
        } else {
            if (json is String) {
                val data = Gson().fromJson<Resource<LinkedHashMap<String, List<SingerListInfo>>>>(
                    json,
                    object : TypeToken<Resource<LinkedHashMap<String, List<SingerListInfo>>>>() {}.type
                )
                data?.let { applyGroupedResource(it) }
            }
        }
    }

    // On success the refresh ends with no delay, the whole Resource is saved as JSON for the next
    // loadCachedData, and the adapter is refilled. On failure finishRefresh(false) marks the
    // refresh as failed. The pull-to-refresh listener calls this again, and each call adds another
    // observer with this fragment as owner.
    private fun observeData() {
        if (AppSettings.isFlatList()) {
            getViewModel().getSingerList().observe(this) { resource ->
                if (resource.code == Resource.SUCCESS) {
                    mRefreshLayout.finishRefresh(0)
                    SpUtils.put(context, "singer_list_data", Gson().toJson(resource))
                    listAdapter.setList(resource.data)
                    // Only flat mode hands the list to the view model; grouped mode stores the map
                    // inside applyGroupedResource.
                    singerListViewModel.setSingerList(resource.data)
                } else {
                    mRefreshLayout.finishRefresh(false)
                }
            }
        } else {
            getViewModel().getGroupedSingerList().observe(this) { resource ->
                if (resource.code == Resource.SUCCESS) {
                    mRefreshLayout.finishRefresh(0)
                    SpUtils.put(context, "singer_list_data", Gson().toJson(resource))
                    applyGroupedResource(resource)
                } else {
                    mRefreshLayout.finishRefresh(false)
                }
            }
        }
    }

    companion object Factory {
        fun newInstance(): SingerListFragment {
            return SingerListFragment()
        }
    }


    override fun initView(view: View, savedInstanceState: Bundle?) {


        // Both branches give a LinearLayoutManager, since GridLayoutManager extends it, so the
        // scroll code below works in either mode. Grid mode uses two columns with 6dp side
        // padding, and clipToPadding false lets rows scroll through that padding.
        val layoutManager = if (AppSettings.isGridLayout()) {
            GridLayoutManager(context, 2).also {
                mRecyclerView.clipToPadding = false
                val sidePadding = DensityUtils.dp2px(context, 6f)
                mRecyclerView.setPadding(sidePadding, 0, sidePadding, 0)
            }
        } else {
            LinearLayoutManager(context)
        }


        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = listAdapter
        mRecyclerViewSinger.adapter = singerAdapter
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Adapter position, header rows included; once it passes 2 the go-top button fades
                // in, otherwise it fades out.
                val pos = layoutManager.findFirstVisibleItemPosition()
                //根据条件判断是否显示回到顶部按钮
                if (pos > 2) {
                    showGoTopButton()
                } else {
                    hideGoTopButton()
                }
            }
        })

        if (AppSettings.useDiffStyle()) {
            DiffFactory.createHomeMusicCategory(requireContext(), listAdapter)
        }

        // In flat mode a letter only opens the overlay with that letter's singers. In grouped mode
        // the list first jumps to the group's first row, and a letter with no group does nothing.
        mSideBarView.setOnTouchLetterChangeListener { s ->
            if (AppSettings.isFlatList()) {
                filterByLetter(s)
            } else {
                val position = letterPositions[s]
                if (position != null) {
                    // Stop any ongoing scroll before jumping to the letter
                    mRecyclerView.dispatchTouchEvent(
                        MotionEvent.obtain(
                            SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_CANCEL,
                            0f,
                            0f,
                            0
                        )
                    )
                    // Adding headerLayoutCount turns the data index into an adapter position, and
                    // offset 0 puts the row at the top; with B at data index 3 and one header,
                    // this scrolls to position 4.
                    layoutManager.scrollToPositionWithOffset(position + listAdapter.headerLayoutCount, 0)
                    filterByLetter(s)
                }
            }
        }


        if (!AppSettings.isFlatList()){
            mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Subtracting the header count gives a data index again, matching the keys of
                    // positionLetters.
                    val pos = layoutManager.findFirstVisibleItemPosition() - listAdapter.headerLayoutCount
                    if (positionLetters.containsKey(pos)) {
                        val letter = positionLetters[pos]
                        mSideBarView.setChooseByKey(letter)
                    } else {
                        // In the two-column grid the first visible cell can be the last one of the
                        // previous group. With A holding 3 singers (0–2) and B starting at 3, the
                        // row holding 2 and 3 gives pos 2, which is no key, so pos+1 = 3
                        // highlights B.
                        if (AppSettings.isGridLayout() && positionLetters.containsKey(pos + 1)) {
                            mSideBarView.setChooseByKey(positionLetters[pos + 1])
                        }
                    }
                }
            })
        }

        mRefreshLayout.setOnRefreshListener {observeData() }

        tv_show_all.setOnClickListener {
            // Opens the overlay with the singers under "A", taken from the list's letter field in
            // flat mode and from the view model's map in grouped mode.
            filterByLetter("A")
        }

        // position is a data index here, so it reads listAdapter.data directly and posts that
        // singer on the "on_singer_click" bus.
        listAdapter.setOnItemChildClickListener { _, _, position ->
            LiveEventBus.get("on_singer_click", SingerListInfo::class.java)
                .post(listAdapter.data[position])
        }

        singerAdapter.setOnItemChildClickListener { _, _, position ->

            if (AppSettings.isFlatList()){
                val cur = singerAdapter.data[position]
                // The whole list is searched by name, and each match issues a scroll, so with
                // duplicate names the last match decides.
                for ((index, item) in listAdapter.data.withIndex()) {
                    if (item.name==cur.name){
                        layoutManager.scrollToPositionWithOffset(
                            index + listAdapter.headerLayoutCount,
                            0
                        )
                    }
                }

            }else{
                val item = singerAdapter.data[position]
                // A name not found in singerPositions leaves the list where it is, but the overlay
                // still hides below.
                val pos = singerPositions[item.name]
                if (pos != null) {
                    layoutManager.scrollToPositionWithOffset(pos + listAdapter.headerLayoutCount, 0)
                }
            }


            hideContainer()
        }

        ll_singer_container.setOnClickListener {
            hideContainer()
        }


        tv_go_top.setOnClickListener {
            mRecyclerView.scrollToPosition(0)
        }


        // The overlay starts hidden, matching containerVisible's initial false.
        ll_singer_container.visibility=View.GONE
    }


    // Reports the overlay flag that showContainer and hideContainer keep.
    fun getContainerVisible() = containerVisible


    // Flattens the groups in map order into one list for listAdapter. letterPositions gets the
    // data index of each letter's first row, e.g. A with 3 singers and B with 2 gives A→0, B→3 and
    // a 5-row list. Both letter maps are rebuilt on each call, as the cache and then the network
    // result are applied.
    private fun applyGroupedResource(data: Resource<LinkedHashMap<String, List<SingerListInfo>>>) {
        letterPositions.clear()
        positionLetters.clear()
        var pos = 0
        // Starts at -1 so the first singer gets index 0. Every singer is counted, so a named
        // singer's index is its data index even after singers with a null name.
        var subPos = -1
        val list = mutableListOf<SingerListInfo>()
        data.data?.run {
            entries.forEach { it ->
                if (!letterPositions.containsKey(it.key)) {
                    letterPositions[it.key] = pos
                    pos += it.value.size
                }
                list.addAll(it.value)
                it.value.forEach {
                    ++subPos
                    it.name?.let {
                        singerPositions[it] = subPos
                    }
                }
            }
        }
        listAdapter.setList(list)
        // Kept in the view model so that filterByLetter can fetch one letter's singers in grouped
        // mode.
        data.data?.let {
            singerListViewModel.setSingersByLetter(it)
        }

        // An empty group shares its start index with the next letter, e.g. A empty and B with 2
        // rows both map to 0, and only one of them survives as the key 0 here.
        letterPositions.entries.forEach { item ->
            positionLetters[item.value] = item.key
        }
    }


    private fun filterByLetter(s: String?) {


        if (AppSettings.isFlatList()) {
            // Filters whatever listAdapter shows right now; a letter with no singers still opens
            // the overlay, with an empty list.
            val data= listAdapter.data.filter { it.letter == s }
            singerAdapter.setList(data)
            //显示歌手
            showContainer()
        } else {
            // A null letter does nothing; a letter missing from the map opens the overlay with its
            // previous contents.
            s?.run {
                val data = singerListViewModel.getSingersByLetter()[this]
                if (data != null) {
                    singerAdapter.setList(data)
                }
                //显示歌手
                showContainer()
            }
        }
    }

    private fun showGoTopButton() {
        // Scroll callbacks fire on every frame, so the early return stops the fade from restarting
        // while the button is already shown.
        if (tv_go_top.visibility == View.VISIBLE) return
        tv_go_top.visibility = View.VISIBLE
        val animation = AlphaAnimation(0f, 1f)
        animation.duration = 400
        tv_go_top.startAnimation(animation)
    }

    private fun hideGoTopButton() {
        if (tv_go_top.visibility == View.GONE) return
        // The view stays visible during the fade-out and becomes GONE only in onAnimationEnd.
        tv_go_top.visibility = View.VISIBLE
        val animation = AlphaAnimation(1f, 0f)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                tv_go_top.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        animation.duration = 400
        tv_go_top.startAnimation(animation)
    }

    private fun showContainer() {
        // Repeated calls are ignored while the overlay is open.
        if (containerVisible) return
        containerVisible = true
        val animation = AlphaAnimation(0f, 1f)
        animation.duration = 300
        ll_singer_container.startAnimation(animation)
        ll_singer_container.visibility = View.VISIBLE
    }

    fun hideContainer() {
        containerVisible = false
        val animation = AlphaAnimation(1f, 0f)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // The safe calls allow for the synthetic view being null by the time the fade
                // ends.
                ll_singer_container?.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        animation.duration = 300
        ll_singer_container?.startAnimation(animation)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_singer_list
    }


    // Lists singer names in the overlay; only the name text reports child clicks.
    inner class SingerAdapter(data: MutableList<SingerListInfo>) :
        BaseQuickAdapter<SingerListInfo, BaseViewHolder>(R.layout.item_singer, data) {

        init {
            addChildClickViewIds(R.id.tv_singer_name)
        }

        override fun convert(holder: BaseViewHolder, item: SingerListInfo) {
            holder.setText(R.id.tv_singer_name, item.name)
        }


    }

    // The row layout is chosen from AppSettings.isGridLayout when the fragment is built, so a
    // change to that setting shows only in a new instance.
    private var listAdapter: SingerListAdapter = SingerListAdapter(ArrayList())


    private var singerAdapter: SingerAdapter = SingerAdapter(ArrayList())


    inner class SingerListAdapter(data: MutableList<SingerListInfo>) :
        BaseQuickAdapter<SingerListInfo, BaseViewHolder>(if (AppSettings.isGridLayout()) R.layout.item_singer_list_2 else R.layout.item_singer_list, data) {
        // Any ads held here are destroyed and the map is emptied when the adapter detaches from
        // its RecyclerView.
        private var nativeAds: MutableMap<Int, NativeAd> = LinkedHashMap()
        init {
            addChildClickViewIds(R.id.ll_item)
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            for (next in nativeAds) {
                next.value.destroy()
            }
            nativeAds.clear()
            super.onDetachedFromRecyclerView(recyclerView)
        }
        override fun convert(holder: BaseViewHolder, item: SingerListInfo) {
            if (AppSettings.isGridLayout()){
                holder.setText(com.intlscapp.showamusic.R.id.tv_title, item.name)
                    .setText(com.intlscapp.showamusic.R.id.tv_count, "(${item.songCount})")


                // A nonzero coverId is loaded as a resource id, otherwise the cover value is
                // loaded. Images are center-cropped and then rounded by 4dp, and the disk cache
                // keeps the transformed result.
                Glide.with(context).load(if (item.coverId!=0) item.coverId else item.cover)
                    .apply(
                        RequestOptions()
                            .transform(
                                CenterCrop(),
                                RoundedCorners(
                                    DensityUtils.dp2px(
                                        holder.itemView.context,
                                        4F
                                    )
                                )
                            )
                            .skipMemoryCache(false)
                            .diskCacheStrategy(
                                DiskCacheStrategy.RESOURCE
                            )
                    ).transition(
                        DrawableTransitionOptions().crossFade()
                    )
                    .into(
                        holder.getView<ImageView>(
                                com.intlscapp.showamusic.R.id.iv_cover
                            )
                    )

            }else{

                // The list layout shows the name in tv_name, while the grid layout uses tv_title;
                // both show the song count in parentheses, e.g. 12 gives "(12)".
                holder.setText(R.id.tv_name, item.name)
                    .setText(com.intlscapp.showamusic.R.id.tv_count, "(${item.songCount})")

                Glide.with(context).load(if (item.coverId!=0) item.coverId else item.cover)
                    .apply(
                        RequestOptions()
                            .transform(
                                CenterCrop(),
                                RoundedCorners(
                                    DensityUtils.dp2px(
                                        holder.itemView.context,
                                        4F
                                    )
                                )
                            )
                            .skipMemoryCache(false)
                            .diskCacheStrategy(
                                DiskCacheStrategy.RESOURCE
                            )
                    ).transition(
                        DrawableTransitionOptions().crossFade()
                    )
                    .into(
                        holder.getView<ImageView>(
                                com.intlscapp.showamusic.R.id.iv_cover
                            )
                    )
            }

        }
    }


}
