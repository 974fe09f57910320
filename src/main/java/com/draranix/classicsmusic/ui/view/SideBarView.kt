/*
 * Draws the 26 letters in equal cells of the view's height and keeps one chosen index, -1 for
 * none; touch and setChooseByKey both move it, but only touch calls the listener.
 */
package com.draranix.classicsmusic.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Vertical A-Z letter bar of the singer list. Touching or sliding over it reports the letter under
 * the finger; setChooseByKey highlights a letter.
 */
class SideBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val letters = ('A'..'Z').map { it.toString() }
    private var chosen = -1
    private var listener: ((String) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        // Sized in scaled pixels, so it follows the user's font size setting.
        textSize = 11 * resources.displayMetrics.scaledDensity
    }

    fun setOnTouchLetterChangeListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    /** Highlights the letter; a key that is not a letter of the bar clears the highlight. */
    fun setChooseByKey(key: String?) {
        val index = letters.indexOf(key)
        if (index != chosen) {
            chosen = index
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = height.toFloat() / letters.size
        letters.forEachIndexed { i, letter ->
            paint.color = if (i == chosen) Color.parseColor("#F12D77") else Color.WHITE
            paint.isFakeBoldText = i == chosen
            // The baseline sits half a text size below the cell centre, roughly centring the
            // glyph.
            canvas.drawText(letter, width / 2f, cell * i + cell / 2 + paint.textSize / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Before layout the height is 0, so the division below is skipped.
                if (height == 0) return true
                // Maps y to a cell and clamps it, so a finger beyond either end reports A or Z;
                // e.g. y 130 of height 520 gives 6.5, index 6, G.
                val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
                // A move reports only on entering a new letter; a down always reports, even on the
                // chosen one.
                if (index != chosen || event.action == MotionEvent.ACTION_DOWN) {
                    chosen = index
                    invalidate()
                    listener?.invoke(letters[index])
                }
            }
        }
        return true
    }
}
