/*
 * Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, giving 5.
 */
package com.core.base.utils

import android.content.Context
import android.content.res.Resources

object DensityUtils {

    /** dp to px, rounded half up; without a context the system density is used. */
    fun dp2px(context: Context?, dp: Float): Int {
        val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }
}
