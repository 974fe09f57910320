// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library.adapter.base): a working RecyclerView
// adapter with only the members the app calls (header row, empty view, child clicks, load more).
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    var data: MutableList<T> = data ?: arrayListOf()
        private set

    private val childClickViewIds = LinkedHashSet<Int>()
    private var onItemChildClickListener: OnItemChildClickListener? = null
    private var headerLayout: LinearLayout? = null
    private var emptyLayout: FrameLayout? = null
    private var emptyLayoutId = 0
    private var recyclerView: RecyclerView? = null

    val context: Context
        get() = recyclerView!!.context

    /** Present for adapters that implement LoadMoreModule. */
    val loadMoreModule: BaseLoadMoreModule by lazy {
        check(this is LoadMoreModule) { "${javaClass.name} does not implement LoadMoreModule" }
        BaseLoadMoreModule()
    }

    /** 1 while the adapter has header views (they share one row), else 0. */
    val headerLayoutCount: Int
        get() = if (headerLayout != null) 1 else 0

    protected abstract fun convert(holder: VH, item: T)

    protected open fun getDefItemViewType(position: Int): Int = 0

    protected open fun getItemLayoutId(viewType: Int): Int = layoutResId

    fun addChildClickViewIds(vararg viewIds: Int) {
        viewIds.forEach { childClickViewIds.add(it) }
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        onItemChildClickListener = listener
    }

    fun setList(list: Collection<T>?) {
        data = list?.toMutableList() ?: arrayListOf()
        notifyDataSetChanged()
    }

    fun addData(list: Collection<T>) {
        data.addAll(list)
        notifyItemRangeInserted(data.size - list.size + headerLayoutCount, list.size)
    }

    fun addHeaderView(view: View) {
        val header = headerLayout ?: LinearLayout(view.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }.also { headerLayout = it }
        header.addView(view)
        notifyDataSetChanged()
    }

    /** The layout shows in place of the rows while data is empty (and there is no header). */
    fun setEmptyView(layoutResId: Int) {
        emptyLayoutId = layoutResId
        emptyLayout = null
        notifyDataSetChanged()
    }

    /**
     * In this stub a header suppresses the empty view, unlike BaseRecyclerViewAdapterHelper 3.x,
     * which shows the empty view whenever data is empty and hides the header unless
     * headerWithEmptyEnable is set.
     */
    private fun showsEmpty() = emptyLayoutId != 0 && data.isEmpty() && headerLayout == null

    /**
     * In this stub the count has no load-more row, unlike BaseRecyclerViewAdapterHelper 3.x, which
     * adds one after the data for adapters with LoadMoreModule.
     */
    override fun getItemCount(): Int = if (showsEmpty()) 1 else headerLayoutCount + data.size

    override fun getItemViewType(position: Int): Int = when {
        showsEmpty() -> EMPTY_VIEW
        position < headerLayoutCount -> HEADER_VIEW
        else -> getDefItemViewType(position - headerLayoutCount)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        when (viewType) {
            HEADER_VIEW -> return BaseViewHolder(headerLayout!!.also { (it.parent as? ViewGroup)?.removeView(it) }) as VH
            EMPTY_VIEW -> {
                val empty = emptyLayout ?: FrameLayout(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    LayoutInflater.from(parent.context).inflate(emptyLayoutId, this, true)
                }.also { emptyLayout = it }
                (empty.parent as? ViewGroup)?.removeView(empty)
                return BaseViewHolder(empty) as VH
            }
        }
        val view = LayoutInflater.from(parent.context).inflate(getItemLayoutId(viewType), parent, false)
        val holder = BaseViewHolder(view) as VH
        for (id in childClickViewIds) {
            view.findViewById<View>(id)?.setOnClickListener { v ->
                val position = holder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                onItemChildClickListener?.onItemChildClick(this, v, position - headerLayoutCount)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        when (holder.itemViewType) {
            HEADER_VIEW, EMPTY_VIEW -> return
        }
        val index = position - headerLayoutCount
        convert(holder, data[index])
        if (this is LoadMoreModule && index == data.size - 1) {
            recyclerView?.post { loadMoreModule.autoLoadMore() }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // In a grid the header and empty rows take the full width; other rows keep the set lookup.
        val manager = recyclerView.layoutManager as? GridLayoutManager ?: return
        val lookup = manager.spanSizeLookup
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = when (getItemViewType(position)) {
                HEADER_VIEW, EMPTY_VIEW -> manager.spanCount
                else -> lookup.getSpanSize(position)
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    companion object {
        const val HEADER_VIEW = 0x10000111
        const val EMPTY_VIEW = 0x10000555
    }
}
