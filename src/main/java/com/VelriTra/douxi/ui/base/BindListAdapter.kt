/*
 * Shows a list in a ListView-style widget by binding each item into a data-binding layout. getView
 * inflates a binding for a new row, or reuses the binding attached to a recycled row, then sets
 * the item under variableId and every extra variable added through putVariable. setData only swaps
 * the list reference, so the caller must notify the widget of changes.
 */
package com.VelriTra.douxi.ui.base

import android.content.Context
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

class BindListAdapter<T>(
    private val context: Context,
    private val layoutId: Int,
    private val variableId: Int
) : BaseAdapter() {

    /**
     * Null until setData is first called; getCount then reports 0, so no rows are requested.
     */
    private var data: List<T>? = null

    private val extraVariables = SparseArray<Any>()

    fun setData(data: List<T>) {
        this.data = data
    }

    /**
     * Returns this so calls can be chained; a repeated key replaces the earlier value, and the
     * variables are applied to every row on each getView.
     */
    fun putVariable(key: Int, obj: Any) : BindListAdapter<T> {
        this.extraVariables.put(key, obj)
        return this
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding = if (convertView == null) {
            DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(context), layoutId, parent, false)
        } else {
            // A recycled view must come from the inflate branch above, because getBinding returns
            // null for a view without a binding and the !! would then throw.
            DataBindingUtil.getBinding<ViewDataBinding>(convertView)!!
        }
        // Extra variables are applied along with the item.
        binding.setVariable(variableId, getItem(position))
        for (i in 0 until extraVariables.size()) {
            binding.setVariable(extraVariables.keyAt(i), extraVariables.valueAt(i))
        }

        return binding.root
    }

    override fun getItem(position: Int): T? {
        return data?.get(position)
    }

    override fun getCount(): Int {
        return data?.size ?: 0
    }

    /**
     * The position doubles as the id, so ids change whenever items move.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
