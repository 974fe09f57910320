/*
 * Tracks whether any activity of the app is showing by listening to activity lifecycle callbacks
 * on the main thread, and tells registered listeners when the app moves to the foreground or
 * background. A resume marks the app as foreground at once. A pause only schedules a background
 * check 600 ms later, so when one activity hands over to another that resumes within that window,
 * the check is cancelled and no callback fires.
 */
package com.draranix.classicsmusic.listener

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class AppForegroundWatcher(application: Application):Application.ActivityLifecycleCallbacks {
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<ForegroundListener>()
    private var inForeground = false
    private var paused = false
    private var pendingCheck: Runnable? = null
    private var currentActivity: Activity? = null
    private var resumedActivity: WeakReference<Activity>? = null

    init {
        registerCallbacks(application)
        paused = true
    }

    private fun registerCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Runs from the delayed check and fires onBackground only if no activity has resumed since the
     * pause, once per foreground stretch; an exception from one listener does not stop the others.
     */
    private fun notifyBackground(watcher: AppForegroundWatcher) {
        if (watcher.inForeground && watcher.paused) {
            // 状态改为不在前台了 且 暂停了
            watcher.inForeground = false
            for (listener in watcher.listeners) {
                try {
                    listener.onBackground()
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }

    fun addListener(listener: ForegroundListener) {
        listeners.add(listener)
    }

    /**
     * Returns the last resumed activity, which stays set after it pauses, or null once it has been
     * garbage collected.
     */
    fun getCurrentActivity(): Activity? {
        return resumedActivity?.get()
    }

    val isBackground: Boolean
        get() = !inForeground
    val isForeground: Boolean
        get() = inForeground

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        
    }

    override fun onActivityStarted(activity: Activity) {

    }

    /**
     * Removing the pending check here keeps an activity switch from being reported as going to the
     * background; listeners hear onForeground only on the first resume after a background period.
     */
    override fun onActivityResumed(activity: Activity) {
        // 切换到前台 或者 切换到另外一个Activity
        resumedActivity = WeakReference<Activity>(activity)
        paused = false
        val wasBackground = !inForeground
        inForeground = true
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck!!)
        }
        if (wasBackground) {
            // App切到了前台
            for (listener in listeners) {
                try {
                    listener.onForeground()
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }

    /**
     * Replaces any earlier pending check so only the latest pause counts, e.g. a pause at 0 ms and
     * a resume at 300 ms leave nothing to run at 600 ms.
     */
    override fun onActivityPaused(activity: Activity) {
        paused = true
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck!!)
        }
        handler.postDelayed(Runnable {
            notifyBackground(this)
        }.also { pendingCheck = it }, TIMEOUT_MS)
    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    fun removeListener(listener: ForegroundListener) {
        listeners.remove(listener)
    }

    open interface ForegroundListener {
        fun onForeground()
        fun onBackground()
    }

    companion object {
        private const val TIMEOUT_MS = 600L
    }
}
