/*
 * Converts dp to pixels using the density of AppHolder's context; that context must be set or !!
 * throws. Three overloads add 0.5 before truncating.
 */
package ui

import android.util.TypedValue
import com.core.base.AppHolder

fun Double.toPX(): Double {
    val context = AppHolder.appState.context!!
    val scale = context.resources.displayMetrics.density
    return this * scale + 0.5
}

fun Float.toPX(): Float {
    val context = AppHolder.appState.context!!
    val scale = context.resources.displayMetrics.density
    return (this * scale + 0.5).toFloat()
}

fun Int.toPX(): Int {
    val context = AppHolder.appState.context!!
    val scale = context.resources.displayMetrics.density
    return (this * scale + 0.5).toInt()
}

/**
 * The applyDimension result is truncated without the 0.5, so 3f at density 1.5 gives 4, not 5.
 */
fun Float.toRoundPX(): Int {
    val context = AppHolder.appState.context!!
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        context.resources.displayMetrics
    ).toInt()
}
