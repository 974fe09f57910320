/*
 * Wraps the YouTube player view as a lifecycle observer. Once it is registered with an owner,
 * pause and resume events are forwarded to the player and update canPlay. The destroy event
 * removes the player's children and releases it.
 */
package com.draranix.classicsmusic.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.jaedongchicken.ytplayer.YoutubePlayerView

/**
 * Describe: 播放 youtube 视频的 view
 */
class XYoutubePlayerView : YoutubePlayerView, LifecycleObserver {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    // 当前是否可以正常播放
    var canPlay = true

    /**
     * 当前view的生命周期感知，轮到 YoutubePlayerView 管理
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onPlayerRelease() {
        removeAllViews()
        destroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onPlayerResume() {
        onResume()
        // canPlay follows only the resume and pause events, and it is true before any event
        // arrives.
        canPlay = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPlayerStop() {
        onPause()
        canPlay = false
    }
}
