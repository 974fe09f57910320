/*
 * Builds the tabs once in init from two parallel resource arrays and keeps the selected index as
 * its only state; showSelected repaints every tab from that index, and select repaints before it
 * tells the listener.
 */
package com.core.base.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.draranix.classicsmusic.R

/**
 * The five tabs of the main screen in a row, each an icon over a label. A tap selects the tab and
 * reports its index to the listener; the selected tab is drawn in the accent colour.
 */
class BottomNavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnTabSelectorListener {
        fun onTabSelected(index: Int)
    }

    /**
     * labels and icons are read with the same index, so both arrays must keep the same length and
     * order.
     */
    private val labels = intArrayOf(
        R.string.tab_home, R.string.tab_singer, R.string.tab_search, R.string.tab_collect, R.string.tab_mine
    )
    private val icons = intArrayOf(
        R.drawable.ic_tab_home, R.drawable.ic_tab_singer, R.drawable.ic_tab_search,
        R.drawable.ic_tab_collect, R.drawable.ic_tab_mine
    )
    private var listener: OnTabSelectorListener? = null
    /**
     * Starts at 0, so the first tab shows as selected before any tap, without the listener being
     * called.
     */
    private var selected = 0

    init {
        orientation = HORIZONTAL
        setBackgroundColor(Color.parseColor("#1E1E2A"))
        for (i in labels.indices) {
            val tab = LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER
                // Captures the loop index; tapping the tab that is already selected still calls
                // the listener.
                setOnClickListener { select(i) }
            }
            tab.addView(ImageView(context).apply { setImageResource(icons[i]) }, LayoutParams(dp(24), dp(24)))
            tab.addView(TextView(context).apply {
                setText(labels[i])
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            })
            // Width 0 with weight 1 shares the row's width equally among the five tabs.
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        showSelected()
    }

    fun setOnTabSelectorListener(listener: OnTabSelectorListener) {
        this.listener = listener
    }

    private fun select(index: Int) {
        selected = index
        showSelected()
        listener?.onTabSelected(index)
    }

    private fun showSelected() {
        for (i in 0 until childCount) {
            val color = if (i == selected) Color.parseColor("#E0A030") else Color.parseColor("#9A9AA8")
            // Relies on the layout built in init: child 0 of each tab is the icon, child 1 the
            // label.
            val tab = getChildAt(i) as LinearLayout
            (tab.getChildAt(0) as ImageView).setColorFilter(color)
            (tab.getChildAt(1) as TextView).setTextColor(color)
        }
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
}
