/*
 * Compares two epoch-millisecond times by calendar date.
 */
package utils

import java.util.Calendar

object TimeHelper {

    /** Whether both times fall on the same calendar day in the device's time zone. */
    fun isSameDay(t1: Long, t2: Long): Boolean {
        val c1 = Calendar.getInstance().apply { timeInMillis = t1 }
        val c2 = Calendar.getInstance().apply { timeInMillis = t2 }
        // Both fields matter: 1 January of two years shares DAY_OF_YEAR 1 but not YEAR.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
    }
}
