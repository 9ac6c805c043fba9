/*
 * Adds single selection and highlighting on top of BindRecyclerViewAdapter. Setting selectedItem
 * or highlightedItem rebinds every row. onBindViewHolder then marks a row's root view as selected
 * when its item equals selectedItem, so a state drawable on the root can show the selection.
 * highlightedItem is exposed only through isHighlighted, for layouts or subclasses to read.
 */
package com.VelriTra.douxi.ui.base

import android.content.Context
import android.support.v7.widget.RecyclerView

import org.jetbrains.anko.AnkoLogger

open class BindSelectRecyclerViewAdapter<T> @JvmOverloads constructor(
        context: Context,
        layoutId: Int,
        variableId: Int,
        onItemClickListener: BindRecyclerViewAdapter.OnItemClickListener<T>? = null
) : BindRecyclerViewAdapter<T>(context, layoutId, variableId, onItemClickListener), AnkoLogger {


    /**
     * 选中的条目
     */
    var selectedItem: T? = null
        set(value) {
            field = value
            // Every row is rebound because the previously selected row must be cleared and its
            // position is not tracked.
            notifyDataSetChanged()
        }

    /**
     * 高亮的条目
     */
    var highlightedItem: T? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    /**
     * equals is called on the row's item, and a null item gives false. For example, with items [a,
     * b] and selectedItem b, position 1 gives true and position 0 gives false.
     */
    fun isSelected(position: Int) = getItem(position)?.equals(selectedItem) ?: false

    fun isHighlighted(position: Int) = getItem(position)?.equals(highlightedItem) ?: false

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // super applies the bindings first, so the selected state set next is not overwritten by
        // them.
        super.onBindViewHolder(holder, position)
        // 默认使用 item 根布局作为选择布局
        (holder as BindRecyclerViewAdapter.BindViewHolder).binding.root.isSelected = isSelected(position)
    }
}
