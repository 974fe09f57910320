/*
 * Blocks an ad whenever the Google Play check returns false; the passed ad config is never
 * consulted.
 */
package app.ad.intercept

import android.content.Context
import com.mibenia.adcore.AdConfig
import com.mibenia.adcore.utils.GooglePlayChecker

class ConfigCheckInterceptor : AdInterceptor {
    override fun shouldBlock(context: Context, superAdConfig: AdConfig): Boolean {
        // check google play services
        return !GooglePlayChecker.checkGooglePlayInstall(context)
    }
}
