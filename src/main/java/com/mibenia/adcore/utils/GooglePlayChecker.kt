/*
 * Reports whether the app was installed by the Play Store package, logging a Firebase Analytics
 * event with the result whenever the check runs.
 */
package com.mibenia.adcore.utils

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

object GooglePlayChecker {

    var playChecked = false

    //上报安装来源
    fun checkGooglePlayInstall(context: Context): Boolean {
        // Once playChecked is true, the call returns true without querying the installer or
        // logging an event.
        if (playChecked) {
            return true
        }
        val packageManager = context.packageManager
        val packageName = context.packageName
        // This can be null when the installer is unknown, and null falls through to the false
        // result.
        val installer = packageManager.getInstallerPackageName(packageName)
        if (installer == "com.android.vending") {
            FirebaseAnalytics.getInstance(context).logEvent(
                "GooglePlayChecker",
                Bundle().apply { putBoolean("result", true) }
            )
            return true
        }
        FirebaseAnalytics.getInstance(context).logEvent(
            "GooglePlayChecker",
            Bundle().apply { putBoolean("result", false) }
        )
        return false
    }

}
