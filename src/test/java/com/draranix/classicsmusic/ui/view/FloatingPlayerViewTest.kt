package com.draranix.classicsmusic.ui.view

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.core.base.AppHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = AppHolder::class)
class FloatingPlayerViewTest {

    private val floating = FloatingPlayerView.getInstance()

    @After
    fun tearDown() {
        floating.release()
    }

    private fun activityWithContainers(): Triple<Activity, FrameLayout, FrameLayout> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val full = FrameLayout(activity)
        val small = FrameLayout(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(full); addView(small) })
        return Triple(activity, full, small)
    }

    @Test
    fun thePlayerMovesBetweenContainersAndTheMiniWindow() {
        val (activity, full, small) = activityWithContainers()
        floating.attachActivity(activity)
        val player = floating.playerView!!

        floating.attachToContainer(full, true)
        floating.attachToContainer(small, false)
        assertSame(small, player.parent)
        assertEquals(0, full.childCount)
        assertFalse(floating.isShowing())

        // Going to the background: the player leaves the play bar for a window over the content.
        floating.showMiniWindow()
        assertTrue(floating.isShowing())
        val window = player.parent as FrameLayout
        assertSame(activity.findViewById<FrameLayout>(android.R.id.content), window.parent)
        assertEquals(0, small.childCount)
        floating.shrinkToTiny()
        assertEquals(1, window.layoutParams.width)

        // Full screen relays out into the last container and closes the window.
        floating.refreshFloatingLayout()
        assertSame(small, player.parent)
        assertFalse(floating.isShowing())
        assertNull(window.parent)
        assertSame(small, floating.getContainerView())
        assertFalse(floating.getTouchConsumed())
    }

    @Test
    fun aHiddenPlayerKeepsThePlayPendingUntilCleared() {
        val (activity, full, _) = activityWithContainers()
        floating.attachActivity(activity)
        floating.attachToContainer(full, true)
        floating.showMiniWindow()

        floating.setVisibleState(false)
        assertEquals(View.INVISIBLE, (floating.playerView!!.parent as View).visibility)
        assertTrue(floating.isPlayPending)
        floating.setVisibleState(true)
        assertTrue(floating.isPlayPending)
        floating.clearPendingPlay()
        assertFalse(floating.isPlayPending)
    }

    @Test
    fun releaseDropsThePlayerAndANewActivityGetsItsOwn() {
        val (activity, full, _) = activityWithContainers()
        floating.attachActivity(activity)
        val first = floating.playerView!!
        floating.attachActivity(activity)
        assertSame(first, floating.playerView)
        floating.attachToContainer(full, true)
        floating.showMiniWindow()

        floating.release()
        assertNull(floating.playerView)
        assertNull(first.parent)
        assertFalse(floating.isShowing())
        // Without a player nothing is attached or shown.
        floating.attachToContainer(full, true)
        floating.showMiniWindow()
        assertEquals(0, full.childCount)
        assertFalse(floating.isShowing())

        val (other, _, _) = activityWithContainers()
        floating.attachActivity(other)
        assertNotSame(first, floating.playerView)
    }
}
