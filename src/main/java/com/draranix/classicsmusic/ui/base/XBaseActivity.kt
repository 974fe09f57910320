/*
 * Base activity that obtains an activity-scoped NetworkViewModel for its subclasses.
 */
package com.draranix.classicsmusic.ui.base

import android.os.Bundle
import com.core.base.ui.BaseActivity
import com.draranix.classicsmusic.net.NetworkViewModel
import ui.activityViewModel

abstract class XBaseActivity :BaseActivity() {
    lateinit var netViewModel: NetworkViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so it is already set for anything the base onCreate
        // runs.
        netViewModel = activityViewModel(NetworkViewModel::class.java)
        super.onCreate(savedInstanceState)
    }
}
