/*
 * Keeps app-wide state in a companion object, so code without a Context can reach the application
 * set in onCreate; context is null until then, and toast starts null.
 */
package com.core.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.widget.Toast

/**
 * Application base: keeps the application context and the one toast that the app shows at a time.
 */
open class AppHolder : Application() {

    class AppState {
        var context: Context? = null
        var toast: Toast? = null
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        val appState = AppState()
    }

    override fun onCreate() {
        super.onCreate()
        appState.context = this
    }
}
