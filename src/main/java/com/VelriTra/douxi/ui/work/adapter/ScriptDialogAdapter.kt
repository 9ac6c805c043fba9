/*
 * Binds script dialog lines into a list with at most one highlighted row and a role thumbnail per
 * row. Each bind restyles the row by comparing its index with selectedPosition. It then loads the
 * image either from the role resource's thumb URL or from its local file path, depending on the
 * flag set through setUseRemoteImage. Selection calls change the index and ask RecyclerView to
 * rebind the affected rows, which runs onBindViewHolder again.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.databinding.ItemScriptEditDialogBinding
import com.VelriTra.douxi.core.work.role.RoleEditor
import com.VelriTra.douxi.core.work.script.ScriptDialog
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.helper.ScriptUtils
import com.squareup.picasso.Picasso
import java.io.File

// 57 is the data binding variable id of the item layout
class ScriptDialogAdapter(context: Context,val roleEditor: RoleEditor,clickListener: BindRecyclerViewAdapter.OnItemClickListener<ScriptDialog>?
) : BindRecyclerViewAdapter<ScriptDialog>(context,R.layout.item_script_edit_dialog,57,clickListener) {
    /**
     * Index of the highlighted row, or -1 when none is selected.
     */
    private var selectedPosition: Int = -1
    private var mNeedLoadNetImg = true
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, index: Int) {
        super.onBindViewHolder(viewHolder, index)
        // Both the selected and unselected styles are set on every bind, so a recycled view never
        // keeps a highlight from another row.
        applySelectionStyle(viewHolder,index == selectedPosition)
        loadAvatar(viewHolder, index)
    }

    fun setSelectedPosition(pos :Int){
        val previousPosition = selectedPosition
        selectedPosition = pos
        // The old row is rebound only when it differs, so moving from 2 to 5 refreshes rows 2 and
        // 5, while selecting 5 again refreshes it once.
        if (previousPosition != -1 && previousPosition != pos) {
            notifyItemChanged(previousPosition)
        }
        notifyItemChanged(selectedPosition)

    }
    fun clearSelection() {
        if (selectedPosition != -1) {
            val previousPosition = selectedPosition
            selectedPosition = -1
            notifyItemChanged(previousPosition)
        }
    }
    fun selectPrevious(){
        // Does nothing when no row is selected or the first row is selected. Only the index moves
        // and no row is notified, so highlights change when rows are next bound.
        if(selectedPosition !=-1 && selectedPosition>0){
            selectedPosition--
        }

    }
    fun selectNext(){
        if(selectedPosition!=-1 && selectedPosition<itemCount-1){
            selectedPosition++
        }
    }
    fun  applySelectionStyle(viewHolder: RecyclerView.ViewHolder?,isSelected: Boolean ){
        if(viewHolder != null){
            val binding = (viewHolder as BindViewHolder).binding as ItemScriptEditDialogBinding
            if(isSelected){
                binding.editIcon.setBackgroundResource(R.drawable.dx_sp_bg_oval_yellow6)
                binding.deleteIcon.setBackgroundResource(R.drawable.dx_sp_bg_oval_yellow6)
                binding.itemLayout.setBackgroundResource(R.drawable.dx_sp_bg_rect_yellow7)

            }else{
                binding.editIcon.setBackgroundResource(R.drawable.yf_bg_white_cycle)
                binding.deleteIcon.setBackgroundResource(R.drawable.yf_bg_white_cycle)
                binding.itemLayout.setBackgroundResource(R.drawable.yf_bg_dialog_item)
            }
        }
    }

    private fun  loadAvatar(viewHolderAny: RecyclerView.ViewHolder?, position: Int) {
        val res = getItem(position)
        // An item with no dialog or an empty role falls back to an empty role id for the lookup.
        val roleId = res?.role?.takeIf { it.isNotEmpty() } ?: ""
        val bindHolder = viewHolderAny as BindViewHolder
        val itemDialogBinding = bindHolder.binding as ItemScriptEditDialogBinding
        if (mNeedLoadNetImg) {
            val resource = roleEditor.getRoleResource(roleId)
            Picasso.get().load(resource?.thumb).placeholder(R.drawable.dx_bg_role_create_def)
                    .error(R.drawable.dx_bg_role_create_def).into(itemDialogBinding.deleteIcon)
        } else {
            val resource = roleEditor.getRoleResource(roleId)
            val path = ScriptUtils.getResourceFilePath(resource)
            Picasso.get().load(File(path)).placeholder(R.drawable.dx_bg_role_create_def)
                    .error(R.drawable.dx_bg_role_create_def).into(itemDialogBinding.deleteIcon)
        }
    }
    fun setUseRemoteImage(useRemote: Boolean) {
        mNeedLoadNetImg = useRemote
    }

}
