package com.draranix.classicsmusic.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import com.orhanobut.logger.Logger

/**
 * Describe: 歌手界面中具体音乐的列表界面
 */
class SingerMusicListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    // 打印这个自定义view标识
    private final val logTag = "SingerMusicListView : "

    /**
     * downX is recorded but only logged; only vertical movement is used.
     */
    var downX = 0F
    var downY = 0F

    /**
     * Lays out only the first child, on the bounds passed in (in the parent's coordinates, moved
     * into this view's), so at least one child is required. Other children are never laid out.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        getChildAt(0).layout(l - left, t - top, r - left, b - top)
        Logger.e(logTag + "${l}__${t}__${r}__$b")
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        event.run {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    Logger.e(logTag + "action_down")
                    downX = x
                    downY = y
                }
                // Shift equals current y minus downY, both relative to this view. For example,
                // down at 100 and move to 130 moves the child's box 30px below this view's top.
                MotionEvent.ACTION_MOVE -> {
                    // 移动的距离为手指此时的 y - 按下时记录的y
                    val dis = y - downY

                    val newLeft = left
                    val newTop = top + dis
                    val newRight = right
                    val newBottom = bottom + dis

                    // layout 中设置位子，就是在当前的 layout 坐标系中设置的
                    this@SingerMusicListView.onLayout(
                        true,
                        newLeft.toInt(),
                        newTop.toInt(),
                        newRight,
                        newBottom.toInt()
                    )

                    Logger.e(logTag + "action_move : ${dis}__distance : ${x}__downX : $downX")
                }
                else -> {
                }
            }
        }
        // Consumes every event, including ACTION_DOWN, so the MOVE events that follow keep
        // arriving here.
        return true
    }

}
