package com.draranix.classicsmusic.ui.view

import android.app.Application
import android.widget.FrameLayout
import com.core.base.utils.DensityUtils
import com.mibenia.adcore.AdType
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
        FrameLayout(context).addView(container, FrameLayout.LayoutParams(100, 1))

        container.applyAdBannerType(AdType.GOOGLE_NATIVE_BANNER)
        assertEquals(DensityUtils.dp2px(context, 80f), container.layoutParams.height)
        container.applyAdBannerType(AdType.FACEBOOK_BANNER)
        assertEquals(DensityUtils.dp2px(context, 50f), container.layoutParams.height)
        container.applyAdBannerType(null)
        assertEquals(DensityUtils.dp2px(context, 50f), container.layoutParams.height)
    }
}
