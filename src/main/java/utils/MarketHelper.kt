/*
 * Builds one VIEW intent for the market: scheme and, when starting it fails, a second one for the
 * web address of the same page.
 */
package utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object MarketHelper {

    /**
     * Opens the store page of packageName. packageNameName names the store app to open it in; with
     * null the system picks one. Without any store app the page opens in the browser.
     */
    fun openMarket(context: Context, packageName: String, packageNameName: String?) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        // NEW_TASK lets callers pass a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (packageNameName != null) {
            intent.setPackage(packageNameName)
        }
        try {
            // Also fails when the named store app is not installed, since setPackage leaves no
            // other handler.
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val web = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            )
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // An ActivityNotFoundException from this start reaches the caller.
            context.startActivity(web)
        }
    }
}
