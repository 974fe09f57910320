package com.mibenia.adcore.view

import android.view.ViewGroup
import app.ad.listener.AdListener2

/**
 * Native ad shown as an interstitial inside the app; the back key closes it.
 */
class NativeAdView(layoutRes: Int, listener: AdListener2, bind: (ViewGroup) -> Unit) :
    BaseSplashNativeFragment(layoutRes, listener, bind)
