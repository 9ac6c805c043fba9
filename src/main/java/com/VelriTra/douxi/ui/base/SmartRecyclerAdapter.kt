package com.VelriTra.douxi.ui.base

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Wraps an adapter and can show one header row above its items. Item rows are delegated to the
 * inner adapter with the header row taken off their position. Changes the inner adapter announces
 * are passed on with their positions as given, so callers that notify through the inner adapter
 * count the header themselves.
 */
class SmartRecyclerAdapter(private val inner: RecyclerView.Adapter<RecyclerView.ViewHolder>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class HeaderHolder(val frame: FrameLayout) : RecyclerView.ViewHolder(frame)

    private var headerView: View? = null

    init {
        inner.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                notifyItemRangeChanged(positionStart, itemCount)
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
                notifyItemRangeChanged(positionStart, itemCount, payload)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                notifyItemRangeInserted(positionStart, itemCount)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                notifyItemRangeRemoved(positionStart, itemCount)
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) =
                notifyDataSetChanged()
        })
    }

    fun hasHeader() = headerView != null

    /** Shows [view] as the first row; null removes the header. */
    fun setHeaderView(view: View?) {
        if (view == null) {
            removeHeaderView()
            return
        }
        val had = hasHeader()
        headerView = view
        if (had) notifyItemChanged(0) else notifyItemInserted(0)
    }

    fun removeHeaderView() {
        if (hasHeader()) {
            headerView = null
            notifyItemRemoved(0)
        }
    }

    private fun headerCount() = if (hasHeader()) 1 else 0

    override fun getItemCount() = inner.itemCount + headerCount()

    override fun getItemViewType(position: Int): Int =
        if (hasHeader() && position == 0) TYPE_HEADER else inner.getItemViewType(position - headerCount())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_HEADER) {
            HeaderHolder(FrameLayout(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
        } else {
            inner.onCreateViewHolder(parent, viewType)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderHolder) {
            val header = headerView ?: return
            // The header view moves into whichever holder shows the header row.
            (header.parent as? ViewGroup)?.removeView(header)
            holder.frame.removeAllViews()
            holder.frame.addView(header)
        } else {
            inner.onBindViewHolder(holder, position - headerCount())
        }
    }

    companion object {
        private const val TYPE_HEADER = Int.MIN_VALUE
    }
}
