/*
 * Plain functions forwarding to the toPX and showToast extensions.
 */
package ui

import android.content.Context

fun dpToPixelsInt(dp: Int): Int = dp.toPX()

fun showToast(context: Context, text: String) = context.showToast(text)
