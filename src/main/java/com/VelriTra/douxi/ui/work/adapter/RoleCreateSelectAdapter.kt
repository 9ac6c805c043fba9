/*
 * Lists role names, adds one add tile after the last role, and shows each role's resource download
 * state on its tile. addMode records whether the add tile or a role is highlighted. Clicking a
 * role, or calling addRole with a name, leaves add mode; resetSelection or an empty name returns
 * to it. Download progress is kept per resource id, seeded from the constructor list and
 * overwritten by updateProgress. Each bind turns it into a thumbnail, a progress fraction or, when
 * offline, a local file.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.douxi.BR
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.role.RoleEditor
import com.VelriTra.douxi.databinding.ItemRoleCreateSelectActorBinding
import com.VelriTra.douxi.databinding.ItemRoleCreateSelectActorFooterBinding
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter
import com.VelriTra.douxi.ui.base.customview.ScaleImageViewLayout
import com.VelriTra.douxi.ui.helper.ScriptUtils
import com.VelriTra.douxi.ui.work.event.RoleResourceDownloadEvent
import com.VelriTra.douxi.utils.Logger

class RoleCreateSelectAdapter constructor(context: Context,
                                          private val isNetworkAvailable: Boolean,
                                          val roleEditor: RoleEditor,
                                          roleResourceProgressInfo: List<RoleResourceDownloadEvent>,
                                          listener: BindRecyclerViewAdapter.OnItemClickListener<String>?)
    :
    BindSelectRecyclerViewAdapter<String>(context, R.layout.item_role_create_select_actor, BR.role, listener) {

    /**
     * View types: 0 for the trailing add tile, 1 for role rows.
     */
    private val addViewType = 0

    private val itemViewType = 1

    /**
     * True while the add tile is highlighted; role rows show their selection only when it is
     * false.
     */
    private var addMode = true

    private val progressMap = mutableMapOf<String, Int>()

    init {
        // A later event for the same resId overwrites an earlier one.
        for(downloadEvent in roleResourceProgressInfo){
            progressMap.put(downloadEvent.resId, downloadEvent.progress)
        }
    }

    override fun getItemCount(): Int {
        // One more than the number of roles, for the add tile at the last position.
        return super.getItemCount() + 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == addViewType){
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(context), R.layout.item_role_create_select_actor_footer,
                parent, false)
            return BindRecyclerViewAdapter.BindViewHolder(binding)
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == addViewType) {
            val binding = ((holder as BindRecyclerViewAdapter.BindViewHolder).binding as ItemRoleCreateSelectActorFooterBinding)
            binding.icon.setSelectedStatus(addMode)
            binding.icon.setAddRoleResource(addMode)
            // The add tile reports its position with an empty string as the item.
            binding.icon.setOnClickListener { view -> onItemClickListener?.onItemClick(view, position, "") }
        } else {
            super.onBindViewHolder(holder, position)
            val binding = ((holder as BindRecyclerViewAdapter.BindViewHolder).binding as ItemRoleCreateSelectActorBinding)
            val role = getItem(position)
            binding.itemSelectActorIvIc.setSelectedStatus(!addMode && isSelected(position))
            bindResourceState(role?:"", binding.itemSelectActorIvIc)
            // Tapping a role leaves add mode and selects the role. It then redraws the add tile at
            // itemCount - 1 so that tile's highlight drops, and only after that does the listener
            // hear of the click.
            binding.itemSelectActorIvIc.setOnClickListener { view ->
                addMode = false
                selectedItem = role
                notifyItemChanged(itemCount - 1)
                onItemClickListener?.onItemClick(view, position, role)
            }
        }
    }

    fun resetSelection(){
        addMode = true
        notifyDataSetChanged()
    }

    /**
     * Online: a role with no resource id resets the tile, no recorded progress shows 0, 100 loads
     * the thumbnail, and any other value shows progress minus 10 as a fraction, so 55 shows 0.45
     * and 7 shows 0. Offline, the tile loads from the local resource path.
     */
    private fun bindResourceState(role:String, layout:ScaleImageViewLayout){
        if (isNetworkAvailable){
            val roleResId = roleEditor.getRoleId(role)
            if (roleResId.isEmpty()){
                layout.resetRoleResource()
            }else{
                Logger.debug(">>>>>>>>>>>1021,roleResourceProgressMap[roleResId]="+progressMap[roleResId])
                if (progressMap[roleResId] == null){
                    layout.setRoleResourceWhenProgress(0f)
                }else{
                    if(progressMap[roleResId] == 100){
                        val info = roleEditor.getRoleResource(role)
                        layout.loadRoleResource(roleResId, info?.thumb)
                    }else{
                        val progress = if (progressMap[roleResId]!! < 10){
                            0
                        } else{
                            progressMap[roleResId]!!-10
                        }
                        layout.setRoleResourceWhenProgress(progress.toFloat()/100)
                    }
                }
            }
        } else{
            val info = roleEditor.getRoleResource(role)
            layout.setRoleResourceWhenNetUnavailable(ScriptUtils.getResourceFilePath(info))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The last position is always the add tile, which matches the extra count from
        // getItemCount.
        return if (position == itemCount - 1) {
            addViewType
        } else{
            itemViewType
        }
    }

    fun addRole(role:String){
        // An empty name returns to add mode and redraws every row; any other name selects that
        // role and redraws only the add tile.
        if(role.isEmpty()){
            addMode = true
            notifyDataSetChanged()
        } else {
            addMode = false
            super.selectedItem = role
            notifyItemChanged(itemCount - 1)
        }
    }

    fun updateProgress(roleResourceDownloadEvent: RoleResourceDownloadEvent){
        Logger.debug(">>>>>>>>>>>1021,roleResourceDownloadEvent="+JacksonUtils.shareJacksonUtils().parseObj2Json(roleResourceDownloadEvent))
        // Redraws every row, since no position is kept per resource id.
        progressMap[roleResourceDownloadEvent.resId] = roleResourceDownloadEvent.progress
        notifyDataSetChanged()
    }

    fun getIsNetworkAvailableState():Boolean{
        return isNetworkAvailable
    }
}
