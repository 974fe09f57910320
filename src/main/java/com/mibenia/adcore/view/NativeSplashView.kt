/*
 * Hands the layout, ad listener and bind step unchanged to BaseSplashNativeFragment, and adds only
 * one setting of its own, applied at construction.
 */
package com.mibenia.adcore.view

import android.view.ViewGroup
import app.ad.listener.AdListener2

/**
 * Native ad shown over the splash screen; it cannot be closed with the back key.
 */
class NativeSplashView(layoutRes: Int, listener: AdListener2, bind: (ViewGroup) -> Unit) :
    BaseSplashNativeFragment(layoutRes, listener, bind) {
    init {
        isCancelable = false
    }
}
