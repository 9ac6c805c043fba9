/*
 * Shows custom faces in a selectable list where the first position acts as an add entry. That
 * position gets a fixed add-face background, while every later position loads the face's a_url
 * image with Picasso and falls back to the default role icon.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.databinding.CustomFaceItemBinding
import com.VelriTra.douxi.core.resource.CustomFaceInfo
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter
import com.squareup.picasso.Picasso

// 8 is the data binding variable id of the item layout
class ScriptInputCustomFaceAdapter(context: Context, clickItemListener: BindRecyclerViewAdapter.OnItemClickListener<CustomFaceInfo>?) :
        BindSelectRecyclerViewAdapter<CustomFaceInfo>(context, R.layout.item_script_input_custom_face, 8, clickItemListener) {
    override fun onBindViewHolder(viewHolderAny: RecyclerView.ViewHolder, index: Int) {
        super.onBindViewHolder(viewHolderAny, index)
        val binding = (viewHolderAny as BindViewHolder).binding as CustomFaceItemBinding
        val bean = getItem(index)
        // Position 0 never reads its item; any other position throws if its item is null.
        if (index == 0) {
            binding.ivIcon.setBackgroundResource(R.drawable.dx_bg_add_face_transparent)
        } else {
            Picasso.get().load(bean!!.a_url).placeholder(R.drawable.yf_ic_role_default).error(R.drawable.yf_ic_role_default).into(binding.ivIcon)
        }
    }
}
