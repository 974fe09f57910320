/*
 * Each opener hands WebViewActivity a fixed page address and a title read from resources through
 * the given context, so the title follows the app's language.
 */
package util

import android.content.Context
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.ui.activity.WebViewActivity

/** Opens the policy pages that the Mine tab lists, each in WebViewActivity under its own title. */
object PolicyHelper {

    fun openAppPolicy(context: Context) {
        // The Mine tab test expects this title to equal the tapped row's text, so both must use
        // the same string.
        WebViewActivity.start(context, "http://app.example/privacy.html", context.getString(R.string.mine_app_policy))
    }

    fun openGooglePolicy(context: Context) {
        WebViewActivity.start(context, "https://policies.google.com/privacy", context.getString(R.string.mine_google_policy))
    }

    fun openYoutubePolicy(context: Context) {
        WebViewActivity.start(context, "https://www.youtube.com/t/terms", context.getString(R.string.mine_youtube_policy))
    }

    fun openDisclaimer(context: Context) {
        WebViewActivity.start(context, "http://app.example/disclaimer.html", context.getString(R.string.mine_disclaimer))
    }
}
