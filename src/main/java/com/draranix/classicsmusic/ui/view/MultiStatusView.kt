/*
 * A frame that switches between loading, error, empty and content states by changing the
 * visibility of its children. During construction, the state layouts named in XML attributes are
 * inflated and inserted at index 0, and the loading state is shown. After that, each show method
 * compares every child's id with the ids of the stored state views to decide which children stay
 * visible.
 */
package com.draranix.classicsmusic.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.draranix.classicsmusic.R

class MultiStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var loadingView: View? = null
    var errorView: View? = null
    var emptyView: View? = null

    init {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiStatusView)
        // styleable indices: 2 = loading layout, 1 = error layout, 0 = empty layout
        val loadingId: Int = typedArray.getResourceId(2, 0)
        val errorId: Int = typedArray.getResourceId(1, 0)
        val emptyId: Int = typedArray.getResourceId(0, 0)
        // A resource id of zero means the attribute was not set, so that state view stays null.
        // Its show method then hides every child. Because each view is inserted at index 0, the
        // final child order is empty, error, loading.
        if (loadingId != 0) {
            loadingView = inflate(context, loadingId, null)
            //只有标签属性中设置了这个属性，在主页面中才能通过 getLoadingView 拿到对象
            addView(loadingView, 0)
        }
        if (errorId != 0) {
            errorView = inflate(context, errorId, null)
            addView(errorView, 0)
        }
        if (emptyId != 0) {
            emptyView = inflate(context, emptyId, null)
            addView(emptyView, 0)
        }
        // This runs inside init, before any children declared inside the tag in XML are added, so
        // those children keep their own visibility until a show method is called again.
        showLoading()
        typedArray.recycle()
    }

    /**
     * Children are matched by id only. Any child whose id equals the id of a state view is hidden,
     * and every other child is made visible.
     */
    fun showContent() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childId = child.id
            if (loadingView == null || childId != loadingView!!.id) {
                if (errorView == null || childId != errorView!!.id) {
                    if (emptyView == null || childId != emptyView!!.id) {
                        child.visibility = VISIBLE
                        continue
                    }
                }
            }
            child.visibility = GONE
        }
    }

    /**
     * Only the empty view is shown; if no empty layout was set, every child ends up GONE.
     */
    fun showEmpty() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childId = child.id
            if (emptyView != null && childId == emptyView!!.id) {
                child.visibility = VISIBLE
            } else {
                child.visibility = GONE
            }
        }
    }

    /**
     * Only the error view is shown; if no error layout was set, every child is hidden.
     */
    fun showError() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childId = child.id
            if (errorView != null && childId == errorView!!.id) {
                child.visibility = VISIBLE
            } else {
                child.visibility = GONE
            }
        }
    }

    /**
     * Only the loading view is shown. This is also the initial state set during construction.
     */
    fun showLoading() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childId = child.id
            if (loadingView != null && childId == loadingView!!.id) {
                child.visibility = VISIBLE
            } else {
                child.visibility = GONE
            }
        }
    }
}
