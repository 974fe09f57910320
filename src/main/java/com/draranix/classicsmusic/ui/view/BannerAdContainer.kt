/*
 * Shows a background-coloured placeholder frame for a banner ad slot and sizes it to the kind of
 * ad. The constructor inflates the placeholder layout and sets the background. Later,
 * applyAdBannerType picks a height and a placeholder image from the given AdType.
 */
package com.draranix.classicsmusic.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.core.base.utils.DensityUtils
import com.draranix.classicsmusic.R
import com.mibenia.adcore.AdType

class BannerAdContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        // The layout is inflated with attachToRoot false and then added explicitly, so its root
        // keeps the layout params the layout declares.
        val mRootView =
            LayoutInflater.from(context).inflate(R.layout.banner_ad_container, this, false)
        addView(mRootView)

        setBackgroundColor(Color.parseColor("#9D9D9E"))
    }

    /**
     * This must run once layoutParams is set, because it reads and edits those params in place;
     * assigning them back triggers a relayout. The two native-banner types get 80dp and the native
     * placeholder. The banner types, null and any other type get 50dp and the common placeholder.
     */
    fun applyAdBannerType(adType: AdType?) {
        when (adType) {
            AdType.FACEBOOK_BANNER, AdType.GOOGLE_BANNER, AdType.TT_BANNER, AdType.IS_BANNER -> {
                val lp = layoutParams
                lp.height = DensityUtils.dp2px(context, 50f)
                layoutParams = lp
                findViewById<ImageView>(R.id.iv_ad_placeholder).setImageResource(R.drawable.pic_banner_common_placeholder)
            }
            AdType.FACEBOOK_NATIVE_BANNER, AdType.GOOGLE_NATIVE_BANNER -> {
                val lp = layoutParams
                lp.height = DensityUtils.dp2px(context, 80f)
                layoutParams = lp
                findViewById<ImageView>(R.id.iv_ad_placeholder).setImageResource(R.drawable.pic_native_banner_common_placeholder)
            }
            else -> {
                val lp = layoutParams
                lp.height = DensityUtils.dp2px(context, 50f)
                layoutParams = lp
                findViewById<ImageView>(R.id.iv_ad_placeholder).setImageResource(R.drawable.pic_banner_common_placeholder)
            }
        }
    }
}
