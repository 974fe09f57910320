/*
 * Decides foreground from ActivityManager's list of running processes.
 */
package utils

import android.app.ActivityManager
import android.content.Context

object ForegroundChecker {

    /** Whether this app's process is the one the user is looking at. */
    fun isForeground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null list counts as not foreground.
        val processes = am.runningAppProcesses ?: return false
        return processes.any {
            // Matched by exact process name, so only the process named like the package counts.
            it.processName == context.packageName &&
                    it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }
}
