/*
 * Shows a fixed two-row menu for the actor size-and-location and camera-zoom settings, with at
 * most one row selected. A tap on a row selects it, or clears it if already selected. The listener
 * is then told which kind of setting is active, and all rows are rebound so the selected state
 * shows on the row and its child views. Row 0 and row 1 each get their own icon and texts at bind
 * time.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.VelriTra.douxi.R

class ProdAdvancedAdapter(val context: Context) : RecyclerView.Adapter<ProdAdvancedAdapter.AdvancedViewHolder>() {

    /**
     * Only its size is used here, and it sets the row count to two.
     */
    val labels = arrayOf(context.getString(R.string.dx_prod_advanced_actor_size_and_location),
        context.getString(R.string.dx_prod_advanced_camera_zoom))

    companion object {
        // Values passed to the listener. They are not row positions.
        const val TYPE_NONE = -1
        const val TYPE_ACTOR = 0
        const val TYPE_CAMERA = 1
    }
    
    /**
     * Row position of the selected row, or -1 for none. Assigning it directly does not redraw the
     * rows.
     */
    var selectedIndex = -1
    private var listener: OnItemSelectedListener? = null

    fun setListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdvancedViewHolder {
        return AdvancedViewHolder(LayoutInflater.from(context).inflate(R.layout.item_prod_advanced, parent, false))
    }

    override fun getItemCount(): Int {
        return labels.size
    }

    override fun onBindViewHolder(holder: AdvancedViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            // A toggle: a new row reports TYPE_ACTOR for row 0 and TYPE_CAMERA for any other row,
            // while re-tapping the selected row reports TYPE_NONE. The position is the one
            // captured when this row was bound.
            if (selectedIndex != position) {
                selectedIndex = position
                listener?.onItemSelected(if(position == 0) TYPE_ACTOR else TYPE_CAMERA)
            } else {
                selectedIndex = -1
                listener?.onItemSelected(TYPE_NONE)
            }
            // Rebinds both rows so the previously selected one is drawn unselected.
            notifyDataSetChanged()
        }
        // The selected flag is copied to the row and to four child views so that their selector
        // drawables and colours switch together.
        holder.itemView.isSelected = selectedIndex == position
        holder.itemView.findViewById<ImageView>(R.id.item_prod_advanced_iv_actor_ic).isSelected = selectedIndex == position
        holder.itemView.findViewById<TextView>(R.id.item_prod_advanced_tv_actor_title).isSelected = selectedIndex == position
        holder.itemView.findViewById<TextView>(R.id.item_prod_advanced_tv_actor_detail).isSelected = selectedIndex == position
        holder.itemView.findViewById<ImageView>(R.id.item_prod_advanced_iv_edit).isSelected = selectedIndex == position
        // Row content is chosen by position. Positions other than 0 and 1 keep only their
        // selection flags.
        if (position == 0) {
            holder.itemView.findViewById<ImageView>(R.id.item_prod_advanced_iv_actor_ic).setImageResource(
                    R.drawable.dx_ic_pro_advanced_actor_selector)
            holder.itemView.findViewById<TextView>(R.id.item_prod_advanced_tv_actor_title).setText(
                    R.string.dx_prod_advanced_actor_size_and_location)
            holder.itemView.findViewById<TextView>(R.id.item_prod_advanced_tv_actor_detail).setText(
                    R.string.dx_prod_advanced_actor_info_setting_hint)
        } else if (position == 1) {
            holder.itemView.findViewById<ImageView>(R.id.item_prod_advanced_iv_actor_ic).setImageResource(
                    R.drawable.dx_ic_pro_advanced_camera_selector)
            holder.itemView.findViewById<TextView>(R.id.item_prod_advanced_tv_actor_title).setText(
                    R.string.dx_prod_advanced_camera_zoom)
            holder.itemView.findViewById<TextView>(R.id.item_prod_advanced_tv_actor_detail).setText(
                    R.string.dx_prod_advanced_screenshot_setting_hint)
        }
    }
    
    /**
     * Clears the selection and redraws without calling the listener.
     */
    fun resetSelection() {
        selectedIndex = -1
        notifyDataSetChanged()
    }

    interface OnItemSelectedListener {
        /**
         * Receives one of TYPE_NONE, TYPE_ACTOR or TYPE_CAMERA.
         */
        fun onItemSelected(position: Int)
    }

    class AdvancedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
