/*
 * Shows a fixed strip of edit tools built from parallel titles and icons arrays. Tapping a row
 * passes the view, position and title to the OnItemActionListener. Row 1's icon comes from
 * selectedMode instead of the icons array. updateSelectedMode scans the work's audio segments,
 * stores a mode and rebinds only row 1.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.listener.OnItemActionListener
import com.VelriTra.douxi.core.work.WorkCompound

class ProductEditRVAdapter(
    val titles: Array<String>,
    val icons: Array<Int>,
    val context: Context,
    val itemSelectListener: OnItemActionListener) : RecyclerView.Adapter<ProductEditRVAdapter.ProEditRVViewHolder>() {

    /**
     * Mode 0 shows the all-dubbed icon and mode 1 the partly-dubbed icon; 3 and any other value
     * show the zero icon. The field starts at 3.
     */
    private var selectedMode = 3


    class ProEditRVViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProEditRVViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.dx_item_pro_edit_rv, parent, false)
        val holder = ProEditRVViewHolder(view)
        return holder
    }

    override fun getItemCount(): Int {
        // The row count follows titles, so icons needs at least as many entries for every index
        // except 1.
        return titles.size
    }

    override fun onBindViewHolder(holder: ProEditRVViewHolder, position: Int) {
        val itemView = holder.itemView
        itemView.findViewById<RelativeLayout>(R.id.item_pro_edit_rv_rl)
            .setOnClickListener {
                itemSelectListener.onItemAction(it, position, titles[position])
            }

        if (position == 1) {
            val icon = when (selectedMode) {
                0 -> R.drawable.dx_pro_edit_dubbing_all
                1 -> R.drawable.dx_pro_edit_dubbing_part
                else -> R.drawable.dx_pro_edit_dubbing_zero
            }
            itemView.findViewById<TextView>(R.id.item_pro_edit_rv_tv)
                .setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
        } else {
            itemView.findViewById<TextView>(R.id.item_pro_edit_rv_tv)
                .setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0)
        }
        itemView.findViewById<TextView>(R.id.item_pro_edit_rv_tv).text = titles[position]
    }

    /**
     * For example, end types [3,3] give mode 3, [0,0] give mode 0 and [0,1] give mode 1. [0,3]
     * match no rule, so the mode stays as it was and nothing is rebound. An empty segment list
     * matches the first rule and gives mode 3. End types other than 0, 1 and 3 are counted in
     * neither total.
     */
    fun updateSelectedMode(work : WorkCompound) {
        val endTypes = work.audio.getSegments()
        var silenceCount = 0
        var actCount = 0

        // Mode 1 as soon as one entry has end type 1; modes 3 and 0 only when all entries share that type
        endTypes.forEach {
            when (it.endType) {
                0 -> {
                    silenceCount++
                }
                3 -> {
                    actCount++
                }
                1 -> {
                    this.selectedMode = 1
                    notifyItemChanged(1)
                    // Because forEach is inline, this return leaves updateSelectedMode itself and
                    // skips the count checks below.
                    return
                }
            }
        }

        when {
            actCount == endTypes.size -> {
                this.selectedMode = 3
                notifyItemChanged(1)
            }
            silenceCount == endTypes.size -> {
                this.selectedMode = 0
                notifyItemChanged(1)
            }
        }
    }

}
