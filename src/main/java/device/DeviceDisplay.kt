/*
 * Reads pixel sizes from the default display, either the whole panel or the area left to the app,
 * and compares the two to detect a navigation bar.
 */
package device

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object DeviceDisplay {

    private fun metrics(context: Context, real: Boolean): DisplayMetrics {
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        return DisplayMetrics().also { if (real) display.getRealMetrics(it) else display.getMetrics(it) }
    }

    /** A navigation bar takes the part of the real screen that the app's display area leaves. */
    fun hasNavBar(context: Context): Boolean {
        val real = metrics(context, true)
        val app = metrics(context, false)
        // Example: a 1080 by 2340 panel with a 1080 by 2214 app area leaves 126 pixels of height,
        // so true.
        return real.widthPixels - app.widthPixels > 0 || real.heightPixels - app.heightPixels > 0
    }

    /**
     * Independent of rotation: that panel gives 1080 in portrait and landscape alike.
     */
    fun getMinDisplaySize(context: Context): Int = metrics(context, true).let { minOf(it.widthPixels, it.heightPixels) }

    fun getMaxDisplaySize(context: Context): Int = metrics(context, true).let { maxOf(it.widthPixels, it.heightPixels) }
}
