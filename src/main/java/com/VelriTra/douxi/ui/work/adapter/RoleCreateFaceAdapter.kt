/*
 * Shows a grid of custom faces or stickers, with each icon loaded by Picasso from the item's a_url
 * and the default role drawable used as placeholder and on error. The base adapter binds the item
 * and selection first, and this class then sets the icon image. The isSticker flag only decides
 * whether the first cell is the add-face tile.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.VelriTra.douxi.BR
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.resource.CustomFaceInfo
import com.VelriTra.douxi.databinding.ItemRoleCreateFaceActorBinding
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter
import com.squareup.picasso.Picasso

class RoleCreateFaceAdapter constructor(context: Context,
                                        private val isSticker: Boolean,
                                        listener: BindRecyclerViewAdapter.OnItemClickListener<CustomFaceInfo>?)
    :
        BindSelectRecyclerViewAdapter<CustomFaceInfo>(context, R.layout.item_role_create_face_actor, BR.face, listener) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val binding = ((holder as BindRecyclerViewAdapter.BindViewHolder).binding as ItemRoleCreateFaceActorBinding)
        val info = getItem(position)
        // Position 0 becomes the add tile only for faces (not stickers). Every other row loads
        // a_url, and a null item there throws.
        if (position == 0 && !isSticker){
            binding.icon.setImageResource(R.drawable.dx_bg_add_face)
        }else{
            Picasso.get().load(info!!.a_url)
                .placeholder(R.drawable.yf_ic_role_default)
                .error(R.drawable.yf_ic_role_default)
                .into(binding.icon)
        }
    }
}
