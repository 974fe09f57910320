/*
 * Prepares process-wide services: MultiDex in attachBaseContext, then in onCreate the static
 * context, LitePal, the ad SDKs and a foreground watcher. The floating player follows app
 * visibility. It clears its pending play when the app comes to the foreground and shows its mini
 * window when the app goes to the background.
 */
package com.draranix.classicsmusic

import android.annotation.SuppressLint
import android.content.Context
import androidx.multidex.MultiDex
import com.core.base.AppHolder
import com.draranix.classicsmusic.bean.AppConfigInfo
import com.draranix.classicsmusic.listener.AppForegroundWatcher
import com.draranix.classicsmusic.ui.view.FloatingPlayerView
import org.litepal.LitePal

class App : AppHolder() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private lateinit var context: Context

        var notice: AppConfigInfo.Notice? = null

        fun getContext(): Context = context
    }

    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        // context is lateinit, so getContext throws until this assignment has run.
        context = this
        LitePal.initialize(this)
        AdSdkManager.initAds(this)
        
        // 注册应用前后台监听
        val foregroundWatcher = AppForegroundWatcher(this)
        foregroundWatcher.addListener(object : AppForegroundWatcher.ForegroundListener {
            override fun onForeground() {
                FloatingPlayerView.getInstance().clearPendingPlay()
            }
            
            override fun onBackground() {
                FloatingPlayerView.getInstance().showMiniWindow()
            }
        })
    }
}
