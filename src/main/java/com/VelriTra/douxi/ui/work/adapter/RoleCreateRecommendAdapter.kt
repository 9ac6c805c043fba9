/*
 * Shows recommended actor resources as a grid of thumbnails loaded with Picasso, with the default
 * role drawable used as placeholder and on error. The base adapter binds the item and selection
 * before the image is set.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.VelriTra.douxi.BR
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.resource.ResourceInfo
import com.VelriTra.douxi.databinding.ItemRoleCreateRecommendActorBinding
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter
import com.VelriTra.douxi.ui.helper.ScriptUtils
import com.squareup.picasso.Picasso
import java.io.File

class RoleCreateRecommendAdapter constructor(context: Context,
                                           val useRemoteUrl: Boolean,
                                             listener: BindRecyclerViewAdapter.OnItemClickListener<ResourceInfo>?)
    :
        BindSelectRecyclerViewAdapter<ResourceInfo>(context, R.layout.item_role_create_recommend_actor, BR.resourceInfo, listener) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val binding = ((holder as BindRecyclerViewAdapter.BindViewHolder).binding as ItemRoleCreateRecommendActorBinding)
        val info = getItem(position)

            // useRemoteUrl is fixed for the adapter's lifetime. When true, Picasso loads the
            // item's thumb URL; when false, it loads the local file whose path ScriptUtils derives
            // from the whole resource info.
            if (useRemoteUrl){
                Picasso.get().load(info?.thumb)
                    .placeholder(R.drawable.yf_ic_role_default)
                    .error(R.drawable.yf_ic_role_default)
                    .into(binding.icon)
            }else{
                val thumb = File(ScriptUtils.getResourceFilePath(info))
                Picasso.get().load(File(ScriptUtils.getResourceFilePath(info)))
                    .placeholder(R.drawable.yf_ic_role_default)
                    .error(R.drawable.yf_ic_role_default)
                    .into(binding.icon)
            }
    }
}
