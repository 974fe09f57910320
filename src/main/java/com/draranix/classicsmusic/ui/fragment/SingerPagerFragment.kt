/*
 * Hosts a ViewPager holding one singer list page, together with a search bar and a bottom banner
 * ad. initView fills the page list once and attaches the pager adapter, and onLazyLoad loads the
 * banner. A search click adds a SearchFragment through the parent fragment manager, first closing
 * any SearchFragment already present. handleBackPressed lets the host consume a back press by
 * hiding an open container in a singer list.
 */
package com.draranix.classicsmusic.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ad.listener.AdListener2
import com.google.firebase.analytics.FirebaseAnalytics
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.ui.activity.MainActivity
import com.draranix.classicsmusic.ui.view.BannerAdContainer
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.AdLoader2
import base.BaseFragment

class SingerPagerFragment : BaseFragment() {

    /**
     * Held by the fragment rather than its view, so pages survive view recreation and are not
     * added twice.
     */
    private val fragments = mutableListOf<Fragment>()
    private val adLoader: AdLoader2 by lazy { AdLoader2(requireActivity()) }

    /**
     * Only the current page is resumed. destroyItem is empty, so pages leaving the screen are
     * neither detached nor removed.
     */
    inner class TabPagerAdapter(manager: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = fragments.size
        override fun getItem(i: Int): Fragment = fragments[i]
        override fun destroyItem(container: ViewGroup, i: Int, obj: Any) {
            // Pages are kept alive, nothing is removed here
        }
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
                // Each ad event re-applies the banner type from the config's current adType.
                requireView().findViewById<BannerAdContainer>(R.id.fl_ad_container_parent).applyAdBannerType(config.adType)
            }
        })
    }

    override fun onLazyLoad() {
        loadBannerAd()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // A recreated view keeps the page that the child fragment manager still holds.
        if (fragments.isEmpty()) fragments.add(SingerListFragment.newInstance())

        requireView().findViewById<ViewPager>(R.id.mViewPager).adapter = TabPagerAdapter(childFragmentManager, fragments)
        // With the limit equal to the page count, every page stays loaded next to the current one.
        requireView().findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = fragments.size
        requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem = 0

        requireView().findViewById<LinearLayout>(R.id.ll_search).setOnClickListener { view -> onSearchClicked(view) }
    }

    private fun onSearchClicked(view: View) {
        // An existing SearchFragment is told to close before a new one is added under the same
        // tag.
        if(fragmentManager?.findFragmentByTag("SearchFragment") != null)
            (fragmentManager?.findFragmentByTag("SearchFragment") as SearchFragment).closeSearch()
        fragmentManager?.beginTransaction()?.apply {
            // The new page slides in on enter and slides out when it is popped from the back
            // stack.
            setCustomAnimations(R.anim.translate_into, 0, 0, R.anim.translate_out)
            add(R.id.fl_fragment_container, SearchFragment.newInstance(), "SearchFragment")
            // A back press pops the search page instead of leaving this screen.
            addToBackStack(null)
            commit()
        }
        // The mini player is shown only when the host activity is a MainActivity.
        if(lifecycleActivity is MainActivity)
            (lifecycleActivity as MainActivity).showMiniPlayer()

        FirebaseAnalytics.getInstance(requireContext()).logEvent("on_search_click", Bundle())
    }

    /**
     * Returns true after hiding the container of the first singer list that has one visible.
     * Returns false when none is visible, so the caller handles the back press itself.
     */
    fun handleBackPressed(): Boolean {
        for(fragment in fragments){
            if(fragment is SingerListFragment && fragment.getContainerVisible()) {
                fragment.hideContainer()
                return true
            }
        }
        return false
    }

    companion object {
        fun newInstance(): SingerPagerFragment = SingerPagerFragment()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the ad loader together with the view that holds its container.
        adLoader.release()
    }

    override fun getLayoutId(): Int = R.layout.fragment_singer
}
