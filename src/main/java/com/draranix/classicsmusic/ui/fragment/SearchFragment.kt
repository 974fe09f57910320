/*
 * Runs a search screen that switches among keyboard, loading and results states. A keyword from
 * the IME search action or the search icon goes through submitSearch to searchSongs, which swaps
 * in a fresh LiveData observer and fills the song adapter. Letter buttons filter singers from an
 * activity-scoped SingerListViewModel into a fading panel, and picking a singer writes its name
 * into the field and searches for it. The singerPanelShown flag links the panel animations to
 * handleBackPress, and initData must run before any letter filter because it sets the lateinit
 * view model.
 */
package com.draranix.classicsmusic.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TableRow
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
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
import com.facebook.ads.NativeAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.SingerListInfo
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.listener.KeyboardObserver
import com.draranix.classicsmusic.net.Resource
import com.draranix.classicsmusic.ui.view.FloatingPlayerView
import com.jeremyliao.liveeventbus.LiveEventBus
import config.AppSettings
import converter.SongConverter
import event.SongClickEvent
import kotlinx.android.synthetic.main.activity_search.*
import ui.activityViewModel
import ui.showToast
import viewmodel.SingerListViewModel

/**
 * 搜索页
 */
class SearchFragment : BaseFragment() {
    /**
     * Holds the current search's LiveData so its observers can be removed before the next search;
     * a late reply to an earlier keyword therefore cannot overwrite the newer list.
     */
    private var searchResult: LiveData<Resource<List<SongInfo>>>? = null
    private var songAdapter = SearchAdapter(arrayListOf())
    private var singerAdapter = SingerAdapter(arrayListOf())

    private lateinit var singerListViewModel: SingerListViewModel
    private var singerPanelShown = false
    /**
     * Set by any song tap and never reset in this fragment, so the destroy event reports whether
     * at least one result was opened.
     */
    private var songClicked = false

    override fun getLayoutId() = R.layout.activity_search

    /**
     * Takes the view model from the host activity, so the singer data is shared with that activity
     * and not owned by this fragment.
     */
    override fun initData() {
        singerListViewModel =
            (this@SearchFragment.lifecycleActivity as AppCompatActivity).activityViewModel(
                SingerListViewModel::class.java
            )
    }

    private fun showContent() {
        pb_loading.visibility = View.GONE
        ll_content.visibility = View.VISIBLE
        ll_keyboard.visibility = View.GONE
    }

    private fun showKeyboard() {
        ll_singer_container.visibility = View.GONE
        pb_loading.visibility = View.GONE
        ll_content.visibility = View.GONE
        ll_keyboard.visibility = View.VISIBLE
    }

    /**
     * Unlike showContent, this leaves the keyboard area visible while the progress bar runs.
     */
    private fun showLoading() {
        pb_loading.visibility = View.VISIBLE
        ll_content.visibility = View.GONE
        ll_keyboard.visibility = View.VISIBLE
    }

    /**
     * The list is cleared before the request so old results never appear under a new keyword. If
     * the request fails, the list stays empty and showContent still runs, so the empty layout set
     * in initView is what shows. The analytics event is logged on every search, before any result
     * arrives.
     */
    private fun searchSongs(keyword: String) {
        showLoading()
        songAdapter.setList(arrayListOf())
        searchResult?.removeObservers(this@SearchFragment)
        searchResult = netViewModel.searchSongs(keyword)
        searchResult?.observe(this@SearchFragment) {
            if (it.code == Resource.SUCCESS) {
                songAdapter.setList(SongConverter.toSongInfoList(it.data!!))
            }
            showContent()
        }

        FirebaseAnalytics.getInstance(requireContext()).let { mFirebase ->
            Bundle().also {
                it.putString("search_key", keyword)
                mFirebase.logEvent("request_fragment_search_begin", it)
            }
        }
    }

    /**
     * The field is trimmed first, so input of only spaces counts as empty: it shows a toast and
     * starts no search. Otherwise the keyboard is hidden before searching.
     */
    private fun submitSearch(): Boolean {
        val keyword = et_search.text.toString().trim()
        if (TextUtils.isEmpty(keyword)) {
            context?.showToast(getString(R.string.search_empty_word))
            return true
        }
        hideKeyboard()
        searchSongs(keyword)
        return false
    }

    /**
     * In English mode, allSingers is scanned for entries whose letter exactly equals the key; key
     * "B" keeps only entries whose letter is "B". A null allSingers gives an empty list that still
     * clears the adapter. Otherwise the letter map is read by key, and a null key or a missing
     * entry leaves the adapter unchanged. In both branches the panel opens only for a non-empty
     * result.
     */
    private fun filterSingers(key: String?) {
        val isEnglish = AppSettings.isEnglish()
        if (isEnglish) {
            val singerList = ArrayList<SingerListInfo>()
            singerListViewModel.allSingers?.let { list ->
                for (singerInfo in list) {
                    if (singerInfo.letter == key) {
                        singerList.add(singerInfo)
                    }
                }
            }
            singerAdapter.setList(singerList)
            if (singerList.isNotEmpty()) {
                showSingerPanel()
            }
        } else {
            key?.let {
                singerListViewModel.getSingersByLetter()[it]?.let { list ->
                    singerAdapter.setList(list)
                    if (list.isNotEmpty()) {
                        showSingerPanel()
                    }
                }
            }
        }
    }

    private fun showSingerPanel() {
        // The flag stops repeated letter taps from restarting the fade-in while the panel is
        // already open.
        if (singerPanelShown) return
        singerPanelShown = true
        AlphaAnimation(0f, 1f).run {
            duration = 300
            ll_singer_container.startAnimation(this)
        }
        ll_singer_container.visibility = View.VISIBLE
    }

    private fun hideKeyboard() {
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.hideSoftInputFromWindow(
            et_search?.windowToken,
            0
        )
    }

    /**
     * The flag is cleared at once so a second back press is not consumed, while the view turns
     * GONE only when the 300 ms fade ends. The null-tolerant calls cover a view that has already
     * been destroyed.
     */
    private fun hideSingerPanel() {
        singerPanelShown = false
        AlphaAnimation(1f, 0f).run {
            duration = 300
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    ll_singer_container?.visibility = View.GONE
                }
            })
            ll_singer_container?.startAnimation(this)
        }
    }

    /**
     * 用来决定返回键是不是被搜索页消费
     */
    fun handleBackPress(): Boolean {
        // Back is consumed only to close an open singer panel; with the panel closed, the caller
        // handles it.
        if (singerPanelShown) {
            hideSingerPanel()
            return true
        }
        return false
    }

    /**
     * 切换软键盘
     */
    fun toggleKeyboard() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * 退出搜索页
     */
    fun closeSearch() {
        // The keyboard is hidden first, while et_search still has a window token. The finish event
        // is then posted before the fragment is popped.
        hideKeyboard()
        LiveEventBus.get("searchFragment_finish", Boolean::class.java).post(true)
        fragmentManager?.popBackStack()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        showKeyboard()

        // Keyboard show and hide events are observed on the host activity and forwarded to the
        // floating player through KeyboardCallback.
        KeyboardObserver.observe(lifecycleActivity, KeyboardCallback())

        iv_back.setOnClickListener {
            closeSearch()
        }

        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = songAdapter
        songAdapter.setEmptyView(R.layout.layout_search_empty)

        mRecyclerViewSinger.adapter = singerAdapter

        et_search.requestFocus()
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Any edit, including clearing through iv_clean, returns to the keyboard state and
                // hides the results. The clear icon shows only while text is present.
                showKeyboard()
                if (!s.isNullOrEmpty()) {
                    iv_clean.visibility = View.VISIBLE
                } else {
                    iv_clean.visibility = View.GONE
                }
            }
        })
        // Only the IME search action is consumed; other actions return false and keep their
        // default handling.
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submitSearch()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        iv_clean.setOnClickListener {
            et_search.setText("")
        }

        iv_search.setOnClickListener {
            submitSearch()
        }

        songAdapter.setOnItemChildClickListener { adapter, view, position ->
            songClicked = true
            LiveEventBus
                .get("on_singer_song_click", SongClickEvent::class.java)
                .post(
                    SongClickEvent(
                        songAdapter.data,
                        position,
                        getString(R.string.search_result),
                        0
                    )
                )
        }

        // setText fires onTextChanged, which calls showKeyboard, before submitSearch reads the new
        // name and switches to loading. hideSingerPanel then resets the flag and fades the panel
        // out.
        singerAdapter.setOnItemChildClickListener { _, view, position ->
            et_search.setText(singerAdapter.data[position].name)
            submitSearch()
            hideSingerPanel()
        }

        // Walks each TableRow of the letter keyboard and gives every Button child a listener that
        // filters singers by that button's label. Children that are not TableRow, and cells that
        // are not Button, get no listener.
        for (i in 0 until table_en_keyboard.childCount) {
            val tableRow = table_en_keyboard.getChildAt(i)
            if (tableRow is TableRow) {
                for (j in 0 until tableRow.childCount) {
                    if (tableRow.getChildAt(j) is Button) {
                        tableRow.getChildAt(j).setOnClickListener {
                            filterSingers((tableRow.getChildAt(j) as Button).text.toString())
                        }
                    }
                }
            }
        }

        // A tap on the panel container closes the panel.
        ll_singer_container.setOnClickListener {
            hideSingerPanel()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        FirebaseAnalytics.getInstance(requireContext()).let { mFirebase ->
            Bundle().also {
                it.putBoolean("result", songClicked)
                mFirebase.logEvent("search_click_item_on_destroy", it)
            }
        }
    }

    inner class SearchAdapter(data: MutableList<SongInfo>) :
        BaseQuickAdapter<SongInfo, BaseViewHolder>(
            R.layout.item_search_result_song,
            data
        ) {

        /**
         * Keyed by Int; when the adapter leaves its RecyclerView, each NativeAd here is destroyed
         * and the map is emptied.
         */
        private var nativeAds = mutableMapOf<Int, NativeAd>()

        init {
            addChildClickViewIds(R.id.ll_item)
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            nativeAds.forEach { (_, ad) ->
                ad.destroy()
            }
            nativeAds.clear()
            super.onDetachedFromRecyclerView(recyclerView)
        }

        /**
         * Uses the same cover treatment as the recommend list: center crop, 4dp rounded corners
         * and RESOURCE disk caching.
         */
        override fun convert(holder: BaseViewHolder, item: SongInfo) {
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

            holder.setText(com.intlscapp.showamusic.R.id.tv_title, item.title)
        }
    }

    inner class SingerAdapter(data: MutableList<SingerListInfo>) :
        BaseQuickAdapter<SingerListInfo, BaseViewHolder>(R.layout.item_singer, data) {

        init {
            // tv_singer_name is the click target that feeds the singer listener set in initView.
            addChildClickViewIds(R.id.tv_singer_name)
        }

        override fun convert(holder: BaseViewHolder, item: SingerListInfo) {
            holder.setText(R.id.tv_singer_name, item.name)
        }
    }

    /** 键盘状态回调 */
    internal class KeyboardCallback : KeyboardObserver.Callback2 {
        /**
         * Declared nested rather than inner, so the callback holds no reference to the fragment.
         * Showing the keyboard re-attaches the floating player to its own container with its
         * current touch flag, and hiding the keyboard shrinks the player to its tiny form.
         */
        override fun onKeyboardShown(height: Int) {
            FloatingPlayerView.getInstance().attachToContainer(
                FloatingPlayerView.getInstance().getContainerView(),
                FloatingPlayerView.getInstance().getTouchConsumed()
            )
        }

        override fun onKeyboardHidden(height: Int) {
            FloatingPlayerView.getInstance().shrinkToTiny()
        }
    }

    companion object {
        fun newInstance(): SearchFragment {
            return SearchFragment()
        }
    }
}
