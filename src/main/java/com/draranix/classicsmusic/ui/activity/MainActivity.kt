/*
 * Hosts the main screen: a five-page pager driven by a bottom navigation bar, a sliding-up panel
 * holding the player fragment, and a song-list fragment opened above the pages. Other screens post
 * events on LiveEventBus to open a song list or start playback. Song playback is wrapped in
 * pendingAction and sent through the ad loader, which runs it at once when ads are off or later
 * from its callbacks. The panel's slide and state callbacks keep the bottom bar, the mini play
 * bar, the pager margin and the interactive flag in step, and that flag gates the click events.
 * Startup also runs the rating prompt, restores and refreshes the app notice and ad config,
 * uploads the messaging token and handles '/musicplay' links, which can also arrive through
 * onNewIntent.
 */
package com.draranix.classicsmusic.ui.activity

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.LiveData
import com.core.base.ui.view.BottomNavigationView
import com.core.base.ui.view.NoScrollViewPager
import com.core.base.utils.DensityUtils
import com.core.base.utils.SpUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.draranix.classicsmusic.App
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.AppConfigInfo
import com.draranix.classicsmusic.bean.SingerListInfo
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.net.Resource
import com.draranix.classicsmusic.ui.base.XBaseActivity
import com.draranix.classicsmusic.ui.fragment.CollectFragment
import com.draranix.classicsmusic.ui.fragment.MineFragment
import com.draranix.classicsmusic.ui.fragment.MusicPlayFragment
import com.draranix.classicsmusic.ui.fragment.PlateListFragment
import com.draranix.classicsmusic.ui.fragment.SearchFragment
import com.draranix.classicsmusic.ui.fragment.SingerMusicListFragment
import com.draranix.classicsmusic.ui.fragment.SingerPagerFragment
import com.draranix.classicsmusic.ui.view.FloatingPlayerView
import com.draranix.classicsmusic.ui.view.slidinguppanellayout.SlidingUpPanelLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.AdLoader2
import com.mibenia.adcore.AdSdkManager
import com.mibenia.adcore.view.NativeAdView
import app.ad.listener.AdListener2
import event.SongClickEvent
import utils.ForegroundChecker
import utils.MarketHelper
import utils.ShareNoticeHelper
import utils.TimeHelper
import config.AppSettings
import ui.showToast
import app.result.ResultCodes

class MainActivity : XBaseActivity() {
    /**
     * Serves both the splash request and the interstitial request in showAd. It is created on
     * first use and released in onDestroy.
     */
    private val interstitialAdManager: AdLoader2 by lazy {
        AdLoader2(this)
    }

    private val splashAdManager: AdLoader2 by lazy {
        AdLoader2(this)
    }

    /**
     * Cleared once any ad event reports failure. From then on showAd skips loading and runs
     * pendingAction at once, for the life of this activity.
     */
    private var showAd = true
    /**
     * Playback work waiting on the ad flow. The song-click observer sets it and it is not cleared
     * after it runs, so any later callback invokes the most recently set action.
     */
    private var pendingAction: (() -> Unit)? = null

    /**
     * Holds the LiveData of the latest shared-song request so loadSharedSong's observer keeps a
     * reference to it. Each new link replaces it.
     */
    private var songLiveData: LiveData<Resource<SongInfo>>? = null

    private var handler = Handler(Looper.getMainLooper())
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private var lastBackPressTime: Long = 0

    /**
     * Looked up from the layout in initView and null until then, which is why every caller uses ?.
     */
    private var musicPlayFragment: MusicPlayFragment? = null

    /**
     * False while the panel is DRAGGING or ANCHORED. The singer and song click observers drop
     * their events while it is false.
     */
    private var interactive = true

    /**
     * Pager pages in tab order: index i is the page shown for bottom tab i. handleBackPress walks
     * this list.
     */
    private val fragments = mutableListOf<Fragment>()

    /**
     * Records whether the slide listener last made ll_play_bar visible. Because of it, hiding the
     * bar and reattaching the video happen once per arrival at the expanded position, not on every
     * slide tick.
     */
    private var playBarVisible = false

    /**
     * Shows the rating dialog at most once, on the third distinct day of use. A launch whose day
     * differs from the saved evaluate_time either counts that day, while the count is below 2, or
     * shows the dialog. Launches on the same day do nothing. Example: day one takes the count from
     * 0 to 1, day two from 1 to 2, and on day three the count is 2, so the dialog opens and
     * evaluate_show is stored as true, which blocks it from then on.
     */
    private fun checkEvaluatePrompt() {
        val lastTime = SpUtils.get(this, "evaluate_time", 0L) as Long
        val isAlreadyShown = SpUtils.get(this, "evaluate_show", false) as Boolean
        var count = SpUtils.get(this, "evaluate_time_count", 0) as Int

        val currentTime = System.currentTimeMillis()

        if (!TimeHelper.isSameDay(lastTime, currentTime)) {
            if (count < 2) {
                // 前2天：累加计数，暂不展示弹窗
                count++
                SpUtils.put(this, "evaluate_time_count", count)
                // Storing the time makes later launches on the same day skip the counter. Once the
                // count reaches 2, the time is no longer updated.
                SpUtils.put(this, "evaluate_time", currentTime)
            } else if (!isAlreadyShown) {
                // 第3天及以后：展示弹窗并落表
                showRatingDialog()
                // Set right after showing, not on a button press, so the dialog never shows again
                // however it is closed.
                SpUtils.put(this, "evaluate_show", true)
            }
        }
    }

    /**
     * Looks the panel up on each call, so it works only after the layout is set.
     */
    fun getSlidingLayout(): SlidingUpPanelLayout {
        return findViewById(R.id.sliding_layout)
    }

    /**
     * Shrinks the collapsed panel to 60dp and removes the bottom bar from layout, the same state
     * openSingerList sets. The finish-event observers restore 120dp and the bar.
     */
    fun showMiniPlayer() {
        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelHeight =
            DensityUtils.dp2px(this, 60f)
        findViewById<BottomNavigationView>(R.id.mBottomNavigationView).visibility =
            View.GONE
    }

    /**
     * Handles back in priority order and stops at the first step that applies: leave the
     * full-screen player, collapse an expanded panel, close the song list, let a page consume the
     * press, and finally the two-press exit.
     */
    private fun handleBackPress() {
        if (musicPlayFragment?.isFullScreen() == true) {
            // Forcing portrait leaves full screen. onConfigurationChanged then turns panel
            // dragging back on.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return
        }
        val slidingLayout = findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
        if (slidingLayout.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            // Collapsing keeps the player present as the mini bar instead of closing it.
            slidingLayout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            return
        }
        val songListFragment = supportFragmentManager.findFragmentByTag("SingerMusicListFragment")
        if (songListFragment != null) {
            (songListFragment as SingerMusicListFragment).closeFragment()
            // The list is removed with a direct transaction, because onBackPressed never reaches
            // the default back-stack handling.
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            transaction.remove(songListFragment)
            transaction.commit()
            return
        }
        // 遍历当前所有的主界面 Fragment，询问它们是否需要拦截返回事件
        var isHandled = false
        // Every page is asked, even after one has consumed the press. Only SingerPagerFragment and
        // SearchFragment take part; the other pages are passed over.
        fragments.forEach { fragment ->
            if (fragment is com.draranix.classicsmusic.ui.fragment.SingerPagerFragment) {
                // 如果是 SingerPagerFragment 且拦截了返回并执行了动画，设置为 true
                if (fragment.handleBackPressed()) {
                    isHandled = true
                }
            }
            if (fragment is com.draranix.classicsmusic.ui.fragment.SearchFragment) {
                // 如果是搜索 Fragment 且拦截了返回并执行了动画，设置为 true
                if (fragment.handleBackPress()) {
                    isHandled = true
                }
            }

            // 以后如果还有其他带二级页控制的 Fragment，在这里继续增加 is SomeFragment 判断即可
        }

        // 如果 Fragment 已经处理了返回事件，直接 return 结束，不执行父类逻辑
        if (isHandled) return

        // 双击退出逻辑
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            // Example: a press at t=0 shows the toast, and a second press within 2000 ms finishes
            // the activity. A second press at t=2500 shows the toast again and restarts the
            // window.
            showToast(this, getString(R.string.home_exit_toast))
            lastBackPressTime = System.currentTimeMillis()
        } else {
            finish()
        }
    }

    /**
     * pendingAction is still null when initData calls this. The callbacks run whatever action a
     * song click has set by the time they fire.
     */
    private fun showSplashAd() {
        showAd(true)
    }

    private fun showInterstitialAd() {
        showAd(false)
    }

    /**
     * With showAd false, no ad is loaded and the pending action runs at once. In preload-only
     * (splash) mode the action runs only when an ad is closed. In interstitial mode it also runs on
     * every onEvent callback.
     */
    private fun showAd(preloadOnly: Boolean) {
        if (!showAd) {
            pendingAction?.invoke()
            return
        }
        // Both modes share this placement and native layout setup; only preloadOnly differs.
        val config = AdConfig().apply {
            placementId = "A20"
            showLoadingDialog = false
            loadTimeout = 0
            this.preloadOnly = preloadOnly
            muted = true
            facebookNativeLayout = R.layout.facebook_native_layout_1
            fullScreen = true
            viewClass = NativeAdView::class.java
            layoutRes = R.layout.facebook_native_splash_fragment_1
        }

        // Both ad modes go through this one loader, and each call starts a new load with a new
        // listener.
        interstitialAdManager.load(config, object : AdListener2 {
            override fun onClosed() {
                pendingAction?.invoke()
            }

            override fun onEvent(adEventType: Int, errorCode: Int?, reason: String?) {
                // A failure turns ads off for the rest of this activity's life, so the next song
                // click plays at once.
                if (adEventType == ResultCodes.CODE_FAILED) {
                    showAd = false
                }
                // 只有非关闭叉模式（插屏）才立即执行动作
                if (!preloadOnly) {
                    pendingAction?.invoke()
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Builds the pages, binds the tabs to the pager, finds the player fragment and wires the panel
     * listener. The panel starts HIDDEN until a playback path expands it.
     */
    override fun initView() {
        checkEvaluatePrompt()

        // This order must match the bottom tabs, because a tab index is used directly as the page
        // index.
        fragments.add(PlateListFragment.newInstance(1))
        fragments.add(SingerPagerFragment.newInstance())
        fragments.add(SearchFragment.newInstance())
        fragments.add(CollectFragment.newInstance())
        fragments.add(MineFragment.newInstance())

        findViewById<NoScrollViewPager>(R.id.mViewPager).adapter =
            MainPagerAdapter(supportFragmentManager, fragments)
        // With the limit equal to the page count, every page stays created. The adapter's empty
        // destroyItem also keeps them attached.
        findViewById<NoScrollViewPager>(R.id.mViewPager).offscreenPageLimit = fragments.size
        findViewById<NoScrollViewPager>(R.id.mViewPager).currentItem = 0
        // 绑定底部导航与 ViewPager
        findViewById<BottomNavigationView>(R.id.mBottomNavigationView).setOnTabSelectorListener(
            object :
                BottomNavigationView.OnTabSelectorListener {
                override fun onTabSelected(index: Int) {
                    // Passing false switches pages without a scroll animation.
                    findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(
                        index,
                        false
                    )
                }
            })

        // The cast has no null check, so the layout must hold a MusicPlayFragment under this id.
        musicPlayFragment =
            supportFragmentManager.findFragmentById(R.id.fragment_singer_music) as MusicPlayFragment

        // 滑动布局监听
        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).addPanelSlideListener(object :
            SlidingUpPanelLayout.PanelSlideListener {
            // slideOffset runs from 0 (collapsed) to 1 (expanded). The bottom bar shows only at 0.
            // The play bar fades with alpha 1 - offset, so at 0.25 it sits at 0.75 opacity.
            override fun onPanelSlide(panel: View?, slideOffset: Float) {
                if (slideOffset == 0f && findViewById<BottomNavigationView>(R.id.mBottomNavigationView).visibility == View.INVISIBLE) {
                    findViewById<BottomNavigationView>(R.id.mBottomNavigationView).visibility =
                        View.VISIBLE
                } else if (slideOffset != 0f && findViewById<BottomNavigationView>(R.id.mBottomNavigationView).visibility == View.VISIBLE) {
                    findViewById<BottomNavigationView>(R.id.mBottomNavigationView).visibility =
                        View.INVISIBLE
                }
                // 与当前插件的悬浮窗联动隐藏以及恢复
                if (FloatingPlayerView.getInstance().isShowing()) {
                    if (slideOffset == 0f) {
                        findViewById<LinearLayout>(R.id.ll_play_bar).visibility = View.VISIBLE
                        playBarVisible = true
                        musicPlayFragment?.detachVideoContainer()
                    } else {
                        if (slideOffset == 1f) {
                            if (playBarVisible) {
                                findViewById<LinearLayout>(R.id.ll_play_bar).visibility = View.GONE
                                playBarVisible = false
                                musicPlayFragment?.attachVideoContainer()
                            }
                        } else {
                            playBarVisible = true
                            findViewById<LinearLayout>(R.id.ll_play_bar).visibility = View.VISIBLE
                            FloatingPlayerView.getInstance().shrinkToTiny()
                        }
                    }
                } else {
                    // Without the floating player, the first in-between offset shows the play bar
                    // and detaches the video. At 0 only the alpha changes.
                    if (slideOffset != 0f && slideOffset != 1f && !playBarVisible) {
                        findViewById<LinearLayout>(R.id.ll_play_bar).visibility = View.VISIBLE
                        playBarVisible = true
                        musicPlayFragment?.detachVideoContainer()
                    } else {
                        if (slideOffset == 1f) {
                            if (playBarVisible) {
                                findViewById<LinearLayout>(R.id.ll_play_bar).visibility = View.GONE
                                playBarVisible = false
                                musicPlayFragment?.attachVideoContainer()
                            }
                        }
                    }
                }
                findViewById<LinearLayout>(R.id.ll_play_bar).alpha = 1 - slideOffset
            }

            override fun onPanelStateChanged(
                panel: View?,
                previousState: SlidingUpPanelLayout.PanelState?,
                newState: SlidingUpPanelLayout.PanelState?
            ) {
                // The pager's bottom margin is 60dp when the panel is hidden and 120dp in every
                // other state.
                val params =
                    findViewById<NoScrollViewPager>(R.id.mViewPager).layoutParams as FrameLayout.LayoutParams
                if (newState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                    params.bottomMargin = DensityUtils.dp2px(this@MainActivity, 60f)
                    findViewById<NoScrollViewPager>(R.id.mViewPager).layoutParams = params
                } else {
                    params.bottomMargin = DensityUtils.dp2px(this@MainActivity, 120f)
                    findViewById<NoScrollViewPager>(R.id.mViewPager).layoutParams = params
                }
                // Clicks are blocked while the panel is mid-drag or anchored, so no new song or
                // list opens during the transition.
                if (newState == SlidingUpPanelLayout.PanelState.DRAGGING || newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
                    interactive = false
                } else {
                    interactive = true
                }
                val songListFragment =
                    supportFragmentManager.findFragmentByTag("SingerMusicListFragment")
                // An open song list updates its own margin for the new panel state.
                if (songListFragment != null) {
                    (songListFragment as SingerMusicListFragment).updateBottomMargin()
                }
            }
        })
        // Starts hidden. The song-click, link and shared-song paths later set the panel to
        // EXPANDED.
        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
            SlidingUpPanelLayout.PanelState.HIDDEN
    }

    /**
     * Does not call super, so default back handling, including popping fragment back-stack
     * entries, never runs. handleBackPress decides every case.
     */
    override fun onBackPressed() {
        handleBackPress()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Panel dragging is turned off in landscape and back on in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setTouchEnabled(false)
        } else {
            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setTouchEnabled(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The floating player instance is released together with both ad loaders when this
        // activity goes away.
        FloatingPlayerView.getInstance().release()
        handler.removeCallbacksAndMessages(null)
        interstitialAdManager.release()
        splashAdManager.release()
    }

    /**
     * Links delivered to the running activity get the same handling as the launch intent read in
     * initData.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // 判断 App 是否在前台
        val isForeground = ForegroundChecker.isForeground(this)
        // 同步悬浮播放器的可见状态
        FloatingPlayerView.getInstance().setVisibleState(isForeground)
    }

    /**
     * Order: the splash ad request starts first. Then the event observers are registered with this
     * activity as lifecycle owner. Then come the cached and fresh notice, the messaging token, and
     * finally the launch intent.
     */
    override fun initData() {
        showSplashAd()

        // Ignored while the panel is moving; otherwise opens the singer's list above the pages.
        LiveEventBus.get("on_singer_click", SingerListInfo::class.java).observe(this) {
            if (!interactive) {
                return@observe
            }
            openSingerList(it)
            // 打点
            FirebaseAnalytics.getInstance(this).logEvent(
                "on_singer_click",
                Bundle()
            )

        }

        // Undoes openSingerList's layout: after a 200 ms delay the bottom bar returns and the
        // panel's collapsed height goes back to 120dp.
        LiveEventBus.get("singerMusicListFragment_finish", Boolean::class.java).observe(this) {
            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).postDelayed({
                findViewById<BottomNavigationView>(R.id.mBottomNavigationView).visibility =
                    android.view.View.VISIBLE
                findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelHeight =
                    DensityUtils.dp2px(this, 120f)
            }, 200)
        }
        LiveEventBus.get("on_singer_song_click", SongClickEvent::class.java).observe(this) {
            if (!interactive) {
                return@observe
            }
            val dataList = it.songList
            val position = it.position
            val singerName = it.singerName // 获取一进来直接带过来的 singerName
            // The list, position and name are captured now, so the action plays this click even
            // when it runs later from an ad callback. The panel expands 600 ms after the playlist
            // is set.
            pendingAction = {
                runOnUiThread {
                    musicPlayFragment?.setPlayList(
                        dataList,
                        position,
                        singerName
                    )
                    findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).postDelayed({
                        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                            SlidingUpPanelLayout.PanelState.EXPANDED
                    }, 600)
                }
            }
            // Starts playback through the ad flow: at once if ads are off, otherwise from the ad
            // callbacks.
            showInterstitialAd()
            FirebaseAnalytics.getInstance(this).logEvent(
                "on_singer_song_click",
                Bundle()
            )
        }
        // Same restore as the song-list finish event, this time for the search page.
        LiveEventBus.get("searchFragment_finish", Boolean::class.java).observe(this) {
            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).postDelayed({
                findViewById<BottomNavigationView>(R.id.mBottomNavigationView).visibility =
                    android.view.View.VISIBLE
                findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelHeight =
                    DensityUtils.dp2px(this, 120f)
            }, 200)
        }
        // Cached notice from an earlier config response. It is applied only if it is forced and
        // carries the version string stamped at save time; a notice with any other stamp is
        // ignored.
        val updateInfo = SpUtils.get(this, "app_info_update", null) as String?
        if (updateInfo != null) {
            val noticeBean = Gson().fromJson(updateInfo, AppConfigInfo.Notice::class.java)
            if (noticeBean.isFocre == 1 && noticeBean.lastVersion == "2.3.6") {
                App.notice = noticeBean
            }
        }
        // On a fresh config, a forced notice goes straight to App.notice, and every notice is
        // stamped and cached for the next launch's check above. Ad settings are passed to the ad
        // SDK.
        netViewModel.loadAppConfig().observe(this) {
            if (it.code == Resource.SUCCESS) {
                it.data?.notice?.let { notice ->
                    if (notice.isFocre == 1) {
                        App.notice = notice
                    }
                    // The stamp is set after App.notice, so it affects only the saved JSON and what
                    // the startup check reads back.
                    notice.lastVersion = "2.3.6"
                    SpUtils.put(this, "app_info_update", Gson().toJson(notice))
                    ShareNoticeHelper.saveNotice(this, notice)
                }
                if (it.data?.adConfig != null) {
                    AdSdkManager.instance
                        .saveAdConfig(this, it.data.adConfig)
                }
            }
        }
        // The token is uploaded only when the task succeeds and yields a non-null value. Failures
        // are dropped with no retry.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener {
            if (!it.isSuccessful) {
                return@addOnCompleteListener
            }
            // 获取 Token
            val token: String? = it.result
            token?.let { token ->
                uploadFcmToken(token)
            }
        }
        handleIntent(intent)
    }

    /**
     * Acts only on links whose path is '/musicplay'; other paths and intents without data are
     * ignored. Example: songId=42 gives a one-song list with id 42, played at index 0, and the
     * panel expands after 1000 ms. songId=abc falls back to the id parameter.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent != null && intent.data != null) {
            val data = intent.data
            if (data != null) {
                when (data.path) {
                    // 拦截 URL 后面的路径
                    "/musicplay" -> {
                        val rawId = data.getQueryParameter("id")
                        val videoId = data.getQueryParameter("videoId")
                        val songId = data.getQueryParameter("songId")
                        val cover = data.getQueryParameter("cover")
                        val title = data.getQueryParameter("title")
                        val singerName = data.getQueryParameter("singerName")
                        // When songId is empty or not a number, the link falls back to id and loads
                        // the song from the network. If id is empty too, the link does nothing.
                        if (songId?.toLongOrNull() == null) {
                            if (!TextUtils.isEmpty(rawId)) {
                                loadSharedSong(rawId)
                                FirebaseAnalytics.getInstance(this).logEvent(
                                    "scheme_share_open_play", Bundle().apply {
                                        putString("videoId", videoId)
                                        putString("title", title)
                                    })
                            }
                            return
                        }
                        val list = arrayListOf<SongInfo>()
                        // songId!! cannot fail here, because the check above returned when songId
                        // was not a number. Of the SongInfo fields, only id, cover, video id and
                        // title come from the link.
                        list.add(
                            SongInfo(
                                songId!!.toLong(), cover, "", videoId, 0L, false, title
                            )
                        )
                        // The link's singerName is passed as songTitle.
                        musicPlayFragment?.setPlayList(
                            dataList = list,
                            index = 0,
                            songTitle = singerName
                        )
                        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).postDelayed({
                            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                                SlidingUpPanelLayout.PanelState.EXPANDED
                        }, 1000)
                        FirebaseAnalytics.getInstance(this).logEvent(
                            "scheme_open_play", Bundle().apply {
                                putString("videoId", videoId)
                                putString("title", title)
                            })
                    }
                }
            }
        }
    }

    /**
     * Fetches the song for a shared id. On success it plays that song first, followed by its
     * recommendList, and expands the panel after 1000 ms; other result codes are ignored. Inside
     * apply, it still names the Resource, so it.data is the song.
     */
    private fun loadSharedSong(number: String?) {
        songLiveData = netViewModel.loadSongInfo(number)
        songLiveData?.observe(this) {
            if (it.code == Resource.SUCCESS) {
                val list = arrayListOf<SongInfo>()
                it.data!!.apply {
                    list.add(it.data)
                    if (it.data?.recommendList != null) {
                        list.addAll(it.data?.recommendList!!)
                    }
                    musicPlayFragment?.setPlayList(
                        dataList = list,
                        index = 0,
                        songTitle = it.data?.title
                    )
                    findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).postDelayed({
                        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState =
                            SlidingUpPanelLayout.PanelState.EXPANDED
                    }, 1000)
                }

            }
        }
    }

    /**
     * The response is observed, but nothing is done with it.
     */
    private fun uploadFcmToken(token: String) {
        netViewModel.submitFirebaseToken(token).observe(this) {

        }
    }

    /**
     * For Japanese the text is built in code; other languages fill the like_app format with the
     * app name. Feedback opens FeedbackActivity and leaves the dialog up, while the market and
     * close buttons dismiss it. Touching outside does not close it.
     */
    private fun showRatingDialog() {
        val dialog = Dialog(this, R.style.CommontDialogStyle)
        dialog.setContentView(R.layout.dialog_evaluate)
        dialog.setCanceledOnTouchOutside(false)
        if (AppSettings.isJapanese()) {
            dialog.findViewById<TextView>(R.id.tv_content).text =
                getString(R.string.app_name) + "はお好きですか？"
        } else {
            dialog.findViewById<TextView>(R.id.tv_content).text =
                String.format(getString(R.string.like_app), getString(R.string.app_name))
        }
        dialog.findViewById<FrameLayout>(R.id.fl_close).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.tv_feedback).setOnClickListener {
            FeedbackActivity.start(this)
        }
        dialog.findViewById<TextView>(R.id.tv_market).setOnClickListener {
            // If the Play Store app is installed, the market link goes to it; otherwise no store
            // package is passed to MarketHelper.
            val isPlayStoreInstalled =
                ShareNoticeHelper.isInstalledBy(this, "com.android.vending")

            if (isPlayStoreInstalled) {
                // 情况一：指定 Google Play 跳转
                MarketHelper.openMarket(
                    context = this,
                    packageName = "com.intlscapp.showamusic",
                    packageNameName = "com.android.vending" // 指定跳往 Google Play
                )
            } else {
                // 情况二：不指定市场包名
                MarketHelper.openMarket(
                    context = this,
                    packageName = "com.intlscapp.showamusic",
                    packageNameName = null
                )
            }
            dialog.dismiss()
        }
        // The dialog is centred, full width, with its height fitted to the content.
        dialog.window?.setGravity(Gravity.CENTER)
        val params = dialog.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog.window?.attributes = params
        dialog.show()
    }

    /**
     * Any open list is first asked to close. The new list is then added under the same tag that
     * handleBackPress and the panel listener look up.
     */
    private fun openSingerList(singerListInfo: SingerListInfo) {
        val songListFragment = supportFragmentManager.findFragmentByTag("SingerMusicListFragment")
        if (songListFragment != null) {
            (songListFragment as SingerMusicListFragment).closeFragment()
        }
        // 创建 SingerMusicListFragment 实例
        val fragment =
            SingerMusicListFragment.newInstance(
                singerListInfo.id,
                singerListInfo.name,
                singerListInfo.cover,
                singerListInfo.coverId,
                singerListInfo.isPlateList
            )
        // 获取 FragmentManager 并开始 Fragment 事务
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // 设置进出动画
        transaction.setCustomAnimations(
            R.anim.translate_into,
            0,
            0,
            R.anim.translate_out
        )
        transaction.add(R.id.fl_song_list_container, fragment, "SingerMusicListFragment")
        transaction.addToBackStack(null)
        transaction.commit()
        // Hides the bottom bar and shrinks the collapsed panel to 60dp; the finish events restore
        // both.
        findViewById<BottomNavigationView>(R.id.mBottomNavigationView).visibility = View.GONE
        findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelHeight =
            DensityUtils.dp2px(this, 60f)
    }

    companion object {
        private const val TAG = "MainActivity"
    }

    /**
     * Serves the prebuilt page instances. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the
     * selected page reaches RESUMED and the others stay STARTED.
     */
    class MainPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
        FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * Left empty so pages are never detached when they leave the offscreen range. Together
         * with the page limit set in initView, every page keeps its view.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // 空实现，不调用 super
        }
    }
}
