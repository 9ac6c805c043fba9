/*
 * Shows a list in RecyclerView rows through data binding and forwards item clicks to optional
 * listeners. onCreateViewHolder inflates itemLayout into a BindViewHolder. onBindViewHolder sets
 * the item under itemBindId, then each extra variable from putVariable, then the adapter and the
 * position, and applies the bindings. Because the adapter itself is bound into each row, layouts
 * can reach dispatchItemClick and dispatchItemLongClick, which pass the event to whichever
 * listener is set. setData only replaces the list, so callers must send change notifications
 * themselves.
 */
package com.VelriTra.douxi.ui.base

import android.content.Context
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import java.util.ConcurrentModificationException

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

open class BindRecyclerViewAdapter<T>(
    val context: Context,
    private val itemLayout: Int,
    private val itemBindId: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AnkoLogger {

    /**
     * Keeps the binding with the holder so onBindViewHolder can set variables without finding
     * views again.
     */
    class BindViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    private var data: List<T>? = null

    private val extraVariables: SparseArray<Any> = SparseArray()

    var onItemClickListener: OnItemClickListener<T>? = null
    var onItemLongClickListener: OnItemLongClickListener<T>? = null

    /**
     * Lets callers pass listeners when they build the adapter; the three-argument primary
     * constructor leaves both listeners null.
     */
    constructor(
        context: Context,
        itemLayout: Int,
        itemBindId: Int,
        onItemClickListener: OnItemClickListener<T>?
    ) : this(context, itemLayout, itemBindId) {
        this.onItemClickListener = onItemClickListener
    }

    constructor(
        context: Context,
        itemLayout: Int,
        itemBindId: Int,
        onItemClickListener: OnItemClickListener<T>?,
        onItemLongClickListener: OnItemLongClickListener<T>?
    ) : this(context, itemLayout, itemBindId, onItemClickListener) {
        this.onItemLongClickListener = onItemLongClickListener
    }


    // 事件分发
    fun dispatchItemClick(view: View, position: Int, item: T) {
        // With no listener set, the call only logs the view; the return inside run ends the method
        // once the listener has run.
        info("itemContentClick view: $view")
        onItemClickListener?.run {
           this@BindRecyclerViewAdapter.info("itemContentClick pos: $position")
            return onItemClick(view, position, item)
        }
    }

    /**
     * The listener's answer tells the view system whether the long click was consumed; with no
     * listener, false lets the event continue.
     */
    fun dispatchItemLongClick(view: View, position: Int, item: T) : Boolean {
        info("itemContentLongClick view: $view")
        onItemLongClickListener?.run {
            this@BindRecyclerViewAdapter.info("itemContentLongClick pos: $position")
            return onItemLongClick(view, position, item)
        }
        return false
    }

    fun setData(data: List<T>) {
        this.data = data
    }

    fun putVariable(key: Int, obj: Any): BindRecyclerViewAdapter<T> {
        this.extraVariables.put(key, obj)
        return this
    }

    /**
     * Gives null when no data has been set; a position past the end of the list throws from
     * List.get.
     */
    fun getItem(position: Int): T? = data?.get(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(context), itemLayout, parent, false)
        return BindViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder comes from onCreateViewHolder, and the cast also smart-casts holder for the
        // lines below.
        holder as BindViewHolder
        holder.binding.setVariable(itemBindId, getItem(position))
        val size = extraVariables.size()
        for (index in 0 until size) {
            // The size is checked on each pass, so a putVariable call made during the loop throws
            // ConcurrentModificationException instead of leaving keyAt and valueAt reading shifted
            // indices.
            if (size != extraVariables.size()) throw ConcurrentModificationException()
            holder.binding.setVariable(extraVariables.keyAt(index), extraVariables.valueAt(index))
        }
        // data binding variable ids of the adapter and the position
        holder.binding.setVariable(4, this)
        holder.binding.setVariable(36, position)
        // Applies the bindings now rather than on the next frame, so a recycled row does not
        // briefly show the previous item's values.
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int = data?.size ?: 0

    /**
     * The item is nullable because getItem returns null when no data is set.
     */
    interface OnItemClickListener<T> {
        fun onItemClick(view: View, position: Int, item: T?)
    }

    interface OnItemLongClickListener<T> {
        fun onItemLongClick(view: View, position: Int, item: T?) : Boolean
    }

}
