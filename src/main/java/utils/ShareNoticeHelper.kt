/*
 * Handles the notice from the server config and text sharing: the notice is stored as Gson JSON
 * under share_notice and shown as a dialog whose button opens a store page. The store link is
 * bound to com.android.vending only when that package installed this app.
 */
package utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.core.base.utils.SpUtils
import com.draranix.classicsmusic.R
import com.draranix.classicsmusic.bean.AppConfigInfo
import com.google.gson.Gson

object ShareNoticeHelper {

    private const val NOTICE_KEY = "share_notice"

    /** Keeps the latest notice from the server config as JSON. */
    fun saveNotice(context: Context, notice: AppConfigInfo.Notice) {
        // Each save overwrites the previous one under the same key.
        SpUtils.put(context, NOTICE_KEY, Gson().toJson(notice))
    }

    /** Whether this app was installed by the store app named pkg. */
    @Suppress("DEPRECATION")
    fun isInstalledBy(context: Context, pkg: String): Boolean {
        return try {
            // With no installer recorded, as for side-loaded installs, the name is null and the
            // result false.
            context.packageManager.getInstallerPackageName(context.packageName) == pkg
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    /** Lets the user pick an app to send the text with. */
    fun share(context: Context, text: String) {
        val send = Intent(Intent.ACTION_SEND)
        send.type = "text/plain"
        send.putExtra(Intent.EXTRA_TEXT, text)
        val chooser = Intent.createChooser(send, null)
        // A non-activity context can only start the chooser in a new task.
        if (context !is Activity) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(chooser)
    }

    /** Shows the notice; its button opens the store page of the notice's package. */
    fun showNotice(context: Context, notice: AppConfigInfo.Notice) {
        AlertDialog.Builder(context)
            .setTitle(notice.title)
            .setMessage(notice.desc)
            .setPositiveButton(R.string.notice_go) { _, _ ->
                notice.`package`?.let {
                    // The installer is checked on tap, not when the dialog is built.
                    MarketHelper.openMarket(
                        context = context,
                        packageName = it,
                        packageNameName = if (isInstalledBy(context, "com.android.vending")) "com.android.vending" else null
                    )
                }
            }
            .show()
    }
}
