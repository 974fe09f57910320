/*
 * Locale.US keeps a dot as decimal separator; 9999 stays 9999, while 10000 becomes 1.0 followed by
 * unit.
 */
package com.core.base.utils

import java.util.Locale

object NumberFormatter {

    /** Counts from ten thousand on are shown in units of ten thousand with one decimal, e.g. 12.3 + unit. */
    fun formatCount(count: Long, unit: String): String {
        if (count < 10000) return count.toString()
        return String.format(Locale.US, "%.1f", count / 10000.0) + unit
    }
}
