/*
 * Each call adds its own layout listener to the decor view, with its own shown flag captured in
 * that listener, and a lifecycle observer that removes it again.
 */
package com.draranix.classicsmusic.listener

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Reports the soft keyboard opening and closing in an activity's window, judged from the visible
 * part of its decor view: the keyboard counts as shown when it covers more than a quarter of the
 * window. The watch ends when the activity is destroyed.
 */
object KeyboardObserver {

    interface Callback2 {
        fun onKeyboardShown(height: Int)
        fun onKeyboardHidden(height: Int)
    }

    fun observe(activity: FragmentActivity?, callback: Callback2) {
        // A null activity is ignored and the callback never fires.
        if (activity == null) return
        val decorView = activity.window.decorView
        var shown = false
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            decorView.getWindowVisibleDisplayFrame(visible)
            // Keyboard height is the part of the root view below the visible frame; e.g. root 2000
            // and visible bottom 1200 give 800, above 500, so shown.
            val height = decorView.rootView.height - visible.bottom
            val nowShown = height > decorView.rootView.height / 4
            // Global layout fires on every layout pass; only changes of state reach the callback.
            if (nowShown != shown) {
                shown = nowShown
                if (nowShown) callback.onKeyboardShown(height) else callback.onKeyboardHidden(height)
            }
        }
        decorView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        activity.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                decorView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
        })
    }
}
