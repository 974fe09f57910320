/*
 * getInstance returns one process-wide object: attachActivity creates the player,
 * attachToContainer and showMiniWindow move that single view between parents through moveTo, and
 * release drops it. A view has one parent, so the player sits either in a container or in the mini
 * window; attaching to a container also removes the mini window.
 */
package com.draranix.classicsmusic.ui.view

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.core.base.utils.DensityUtils

/**
 * The one player the whole app shares. It owns the XYoutubePlayerView and moves it between the
 * container it is attached to (the full play container or the play bar's small one) and a mini
 * window floating over the bottom end of the app's content, shown when the app goes to the
 * background.
 */
class FloatingPlayerView private constructor() {

    var playerView: XYoutubePlayerView? = null
        private set

    // Set while the player is hidden; a video that gets ready then does not start by itself.
    var isPlayPending = false
        private set

    private var activity: Activity? = null
    private var containerView: FrameLayout? = null
    private var touchConsumed = false
    private var miniWindow: FrameLayout? = null
    private val handler = Handler(Looper.getMainLooper())

    /** Creates the player for this activity; the same activity keeps the player it has. */
    fun attachActivity(activity: Activity) {
        // An early return keeps the current player for the same activity; a new activity first
        // releases the old player, which was built with the old activity as context.
        if (this.activity === activity && playerView != null) return
        release()
        this.activity = activity
        playerView = XYoutubePlayerView(activity).apply {
            // In a container that does not take touches (the play bar) the player ignores them.
            setOnTouchListener { _, _ -> !touchConsumed }
        }
    }

    /** Moves the player into the container and closes the mini window. */
    fun attachToContainer(container: FrameLayout?, touchConsumed: Boolean) {
        // Does nothing before attachActivity or after release; a null container keeps the current
        // placement.
        val player = playerView ?: return
        if (container == null) return
        containerView = container
        this.touchConsumed = touchConsumed
        moveTo(player, container, FrameLayout.LayoutParams(MATCH, MATCH))
        // The mini window is removed and forgotten, so the next showMiniWindow builds a fresh one.
        miniWindow?.let { (it.parent as? ViewGroup)?.removeView(it) }
        miniWindow = null
    }

    fun getContainerView(): FrameLayout? = containerView

    fun getTouchConsumed(): Boolean = touchConsumed

    /** Shows the player in a 160 x 90 dp mini window over the app's content. */
    fun showMiniWindow() {
        val player = playerView ?: return
        val content = activity?.findViewById<FrameLayout>(android.R.id.content) ?: return
        // Reuses a window already in the content, so repeated calls keep one window and only reset
        // its size.
        val window = miniWindow ?: FrameLayout(content.context).also {
            it.setBackgroundColor(Color.BLACK)
            content.addView(it)
            miniWindow = it
        }
        // Set on every call, which also undoes shrinkToTiny.
        window.layoutParams = FrameLayout.LayoutParams(
            DensityUtils.dp2px(content.context, 160f),
            DensityUtils.dp2px(content.context, 90f),
            Gravity.BOTTOM or Gravity.END
        )
        moveTo(player, window, FrameLayout.LayoutParams(MATCH, MATCH))
    }

    /** Shrinks a showing mini window to one pixel, out of sight while the player keeps running. */
    fun shrinkToTiny() {
        miniWindow?.layoutParams = FrameLayout.LayoutParams(1, 1, Gravity.BOTTOM or Gravity.END)
    }

    /**
     * True while a mini window exists, even when it is invisible or shrunk.
     */
    fun isShowing(): Boolean = miniWindow != null

    /** Shows or hides the mini window; while hidden, a play is kept pending. */
    fun setVisibleState(visible: Boolean) {
        miniWindow?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        // Becoming visible again leaves the flag set; only clearPendingPlay or release clears it.
        if (!visible) isPlayPending = true
    }

    fun clearPendingPlay() {
        isPlayPending = false
    }

    /** Lays the player out again in its container, e.g. after the container went full screen. */
    fun refreshFloatingLayout() {
        // With no saved container attachToContainer returns early, so nothing moves and the mini
        // window stays open.
        attachToContainer(containerView, touchConsumed)
        playerView?.requestLayout()
    }

    /** The same after the current layout pass, when the container has its new size. */
    fun refreshFloatingLayoutLate() {
        // Posted to the main looper, so it runs after the current layout pass; release drops it if
        // it is still queued.
        handler.post { refreshFloatingLayout() }
    }

    /** Takes the player out of its views and forgets the activity it was made for. */
    fun release() {
        handler.removeCallbacksAndMessages(null)
        playerView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        miniWindow?.let { (it.parent as? ViewGroup)?.removeView(it) }
        miniWindow = null
        playerView = null
        activity = null
        containerView = null
        isPlayPending = false
    }

    private fun moveTo(player: View, parent: ViewGroup, params: ViewGroup.LayoutParams) {
        // Skips the move when the player is already in that parent, leaving its params as they
        // are; otherwise it leaves its old parent first, since a view can have only one.
        if (player.parent !== parent) {
            (player.parent as? ViewGroup)?.removeView(player)
            parent.addView(player, params)
        }
    }

    companion object {
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        private val shared = FloatingPlayerView()

        @JvmStatic
        fun getInstance(): FloatingPlayerView = shared
    }
}
