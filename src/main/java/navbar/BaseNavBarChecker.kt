/*
 * Decides whether a navigation bar is present: a subclass's isSettingEnabled picks the branch,
 * then isTallScreen answers if enabled, otherwise DeviceDisplay.hasNavBar.
 */
package navbar

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import device.DeviceDisplay

abstract class BaseNavBarChecker : NavBarChecker {

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun hasNavBar(context: Context): Boolean {
        return if (isSettingEnabled(context)) {
            isTallScreen(context)
        } else {
            DeviceDisplay.hasNavBar(context)
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    abstract fun isSettingEnabled(context: Context): Boolean

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    open fun isTallScreen(context: Context): Boolean {
        return false
    }

}
