/*
 * Set up in init, so every instance, whether inflated from XML or built in code, gets the same
 * header and settings without help from callers.
 */
package com.draranix.classicsmusic.ui.view

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Pull-to-refresh layout of the lists: a SmartRefreshLayout with the classics header and no
 * pull-up loading (lists load further pages through their adapters).
 */
class RefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SmartRefreshLayout(context, attrs) {

    init {
        setRefreshHeader(ClassicsHeader(context))
        setEnableLoadMore(false)
    }
}
