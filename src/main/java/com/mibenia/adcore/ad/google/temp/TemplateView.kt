/*
 * Builds a fixed layout in init, a full-size centred headline with the badge over its top start
 * corner; setNativeAd changes only the headline text.
 */
package com.mibenia.adcore.ad.google.temp

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Renders a Google native ad: its headline on a light card with an "Ad" badge.
 */
class TemplateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Centred both ways because it fills the whole card.
     */
    private val headline = TextView(context).apply { gravity = Gravity.CENTER }
    private var styles: TemplateStyle? = null

    init {
        setBackgroundColor(Color.parseColor("#F5F5F5"))
        addView(headline, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added after the headline, so it is drawn on top of it.
        addView(TextView(context).apply {
            text = "Ad"
            setBackgroundColor(Color.parseColor("#E0A030"))
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setStyles(styles: TemplateStyle) {
        this.styles = styles
    }

    fun setNativeAd(nativeAd: NativeAd) {
        // A null headline from the ad leaves the text empty.
        headline.text = nativeAd.headline
    }
}
