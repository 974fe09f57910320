/*
 * Checks that BannerAdContainer sets its layout height from the ad type it is told to hold: 80dp
 * for a Google native banner and 50dp for a Facebook banner or null. It also checks that a native
 * banner loaded through AdSession into the plate list page's container measures at the full 80dp.
 */
package com.draranix.classicsmusic.ui.view

import android.app.Application
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import com.core.base.utils.DensityUtils
import com.draranix.classicsmusic.R
import com.mibenia.adcore.AdSession
import com.mibenia.adcore.AdType
import com.mibenia.adcore.detail
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BannerAdContainerTest {

    @Test
    fun theContainerTakesTheHeightOfTheAdTypeThatFillsIt() {
        val context = RuntimeEnvironment.getApplication()
        val container = BannerAdContainer(context)
        // The parent gives the container layout params for applyAdBannerType to change; starting
        // at 1 px, each assert reads a height that was set.
        FrameLayout(context).addView(container, FrameLayout.LayoutParams(100, 1))

        container.applyAdBannerType(AdType.GOOGLE_NATIVE_BANNER)
        assertEquals(DensityUtils.dp2px(context, 80f), container.layoutParams.height)
        container.applyAdBannerType(AdType.FACEBOOK_BANNER)
        assertEquals(DensityUtils.dp2px(context, 50f), container.layoutParams.height)
        container.applyAdBannerType(null)
        assertEquals(DensityUtils.dp2px(context, 50f), container.layoutParams.height)

        // As a Play install, a loaded native banner gets its whole height in the page's container.
        val s = AdSession()
        // A single Google placement, A50, with format 4.
        s.save(admob = listOf(detail("A50", 4)))
        val page = s.activity.layoutInflater.inflate(R.layout.fragment_plate_list, s.container, false)
        val filled = page.findViewById<BannerAdContainer>(R.id.fl_ad_container_parent)
        s.load("A50") {
            this.container = filled
            googleNativeLayout = R.layout.google_native_ad_layout
        }
        // The page is measured at an exact 1080x1920, so the filled container's height is the one
        // the page's layout allows it.
        page.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        assertEquals(DensityUtils.dp2px(context, 80f), filled.measuredHeight)
    }
}
