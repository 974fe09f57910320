/*
 * Uses the global force_fsg_nav_bar setting as the switch, and judges the screen tall from the
 * ratio of the display's largest to smallest size, both read from DeviceDisplay.
 */
package navbar

import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi
import device.DeviceDisplay

class GestureNavBarChecker : BaseNavBarChecker() {

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun isSettingEnabled(context: Context): Boolean {
        // A missing setting defaults to -1; it and 0 both read as disabled.
        return Settings.Global.getInt(
                context.contentResolver, "force_fsg_nav_bar", -1
        ) > 0
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun isTallScreen(context: Context): Boolean {
        val min = DeviceDisplay.getMinDisplaySize(context)
        val max = DeviceDisplay.getMaxDisplaySize(context)
        // The min > 0 check guards the division; the max/min ratio must exceed 1.86 (taller than
        // 16:9, e.g. 18:9 gives 2.0).
        if (min > 0 && max.toFloat() / min > 1.86f) {
            return true
        }
        return false
    }
}
