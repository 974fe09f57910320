/*
 * Subclasses only supply a layout id and the two hooks; each runs once per onCreate, after
 * super.onCreate, which AppCompat needs before setContentView.
 */
package com.core.base.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the layout from getLayoutId(), then runs initView() and initData() in that order, so the
 * data hooks find the views already set up.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
        initData()
    }
}
