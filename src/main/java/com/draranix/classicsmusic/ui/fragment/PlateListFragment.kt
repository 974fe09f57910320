/*
 * Shows a six-column grid of column list entries for one type, with pull-to-refresh and a bottom
 * banner ad. initView builds the adapter, the span lookup and the refresh listener. onLazyLoad
 * then starts an automatic refresh, whose listener runs loadPlates, and it also loads the banner.
 * Results arrive through a LiveData observed with the view lifecycle and go to onPlatesLoaded,
 * which either fills the adapter or shows the error. Tapping a child view of a plate item posts a
 * SingerListInfo on the event bus.
 */
package com.draranix.classicsmusic.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.firebase.analytics.FirebaseAnalytics
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.ColumnListInfo
import com.draranix.classicsmusic.bean.SingerListInfo
import com.draranix.classicsmusic.net.Resource
import com.draranix.classicsmusic.ui.adapter.HomeDataRvAdapter
import com.draranix.classicsmusic.ui.view.BannerAdContainer
import com.draranix.classicsmusic.ui.view.RefreshLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.AdLoader2
import app.ad.listener.AdListener2
import base.BaseFragment
import ui.showToast

class PlateListFragment : BaseFragment() {

    private lateinit var adapter: HomeDataRvAdapter
    /**
     * Set from the "type" argument in initView and passed as is to loadColumnList. It is null when
     * the fragment has no arguments and 0 when the key is absent.
     */
    private var type: Int? = 0
    /**
     * Created on first use and released in onDestroyView.
     */
    private val adLoader: AdLoader2 by lazy { AdLoader2(requireActivity()) }

    /**
     * Maps item types to widths in the six-span grid. Types 1 and 2 take 3 spans, so two fit a
     * row. Type 3 takes 2 spans, so three fit a row. Type 4 fills the whole row, and any other
     * type takes 1 span.
     */
    class PlateSpanSizeLookup(var adapter: HomeDataRvAdapter): GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            when(adapter.data[position].itemType){
                1,
                2 -> return 3
                3 -> return 2
                4 -> return 6
            }
            return 1
        }
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int){
        // Only plate items react; child taps on any other item type are ignored.
        when(val item = this.adapter.data[position]) {
            is ColumnListInfo.Plate -> {
                // Listeners of "on_singer_click" receive the plate as a singer entry, with its
                // name set to the plate name and isPlateList marking it as a plate list.
                LiveEventBus.get("on_singer_click", SingerListInfo::class.java).post(SingerListInfo(item.cover, item.plateId, -1, "").apply {
                    name = item.plateName
                    isPlateList = true
                })
                FirebaseAnalytics.getInstance(requireContext()).logEvent("btn_plate_click", null)
            }
        }
    }

    private fun onRefresh() {
        loadPlates()
    }

    /**
     * 加载下方横幅广告
     */
    private fun loadBannerAd() {
        val config = AdConfig().apply {
            placementId = "A50"
            showLoadingDialog = false
            loadTimeout = 0L
            preloadEnabled = false
            container = requireView().findViewById(R.id.fl_ad_container_parent)
            googleNativeLayout = R.layout.google_native_ad_layout
            facebookNativeLayout = R.layout.adcore_facebook_native_banner_layout
        }
        adLoader.load(config, object: AdListener2 {
            override fun onEvent(id: Int, resultCode: Int?, message: String?) {
                // Runs on every ad event and re-applies the container's banner type from the
                // adType the config holds at that moment.
                requireView().findViewById<BannerAdContainer>(R.id.fl_ad_container_parent).applyAdBannerType(config.adType)
            }
        })
    }

    private fun loadPlates() {
        // Each refresh observes a new LiveData. The observer is bound to viewLifecycleOwner, so it
        // stops when the view is destroyed.
        netViewModel.loadColumnList(type).observe(viewLifecycleOwner, Observer { onPlatesLoaded(it) })
    }

    private fun onPlatesLoaded(resource: Resource<List<ColumnListInfo>>) {
        // Both branches end the refresh, so the layout does not stay in its refreshing state after
        // a failed load.
        if(resource.code == Resource.SUCCESS) {
            adapter.buildItems(resource.data)
            requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).finishRefresh(0)
        }else{
            context?.showToast(resource.msg)
            requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).finishRefresh(false)
        }
    }

    /**
     * Relies on initView having already assigned the adapter and the refresh listener, because the
     * automatic refresh is what makes the first load.
     */
    override fun onLazyLoad() {
        // 设置自动刷新
        requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).autoRefresh()

        loadBannerAd()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        type = arguments?.getInt("type")

        // Must be assigned before the span lookup and the click listener, which both read it.
        adapter = HomeDataRvAdapter(mutableListOf(), true)
        val manager = GridLayoutManager(requireContext(), 6)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = manager
        manager.setSpanSizeLookup(PlateSpanSizeLookup(adapter))
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        adapter.setOnItemChildClickListener { a, v, p -> onItemChildClick(a, v, p) }
        requireView().findViewById<RefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener { onRefresh() }
    }

    companion object {
        fun newInstance(type: Int): Fragment {
            val fragment = PlateListFragment()
            val args = Bundle().apply {
                // Read back under the same key in initView.
                putInt("type", type)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The loader's container belongs to this view, so the loader is released together with the
        // view.
        adLoader.release()
    }

    override fun getLayoutId(): Int = R.layout.fragment_plate_list
}
