/*
 * Binds face thumbnails in a selectable list. The first row always shows an add-face image,
 * whatever its item holds, and every other row loads its a_url image with Picasso.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.databinding.ItemFaceManagerBinding
import com.VelriTra.douxi.core.resource.CustomFaceInfo
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter
import com.squareup.picasso.Picasso

class FaceManagerAdapter(
    context: Context,
    listener: BindRecyclerViewAdapter.OnItemClickListener<CustomFaceInfo?>?
) : BindSelectRecyclerViewAdapter<CustomFaceInfo?>(context, R.layout.item_face_manager, 8, listener) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The base class binds first, and the icon set below overrides whatever that binding put
        // there.
        super.onBindViewHolder(holder, position)
        val binding = (holder as BindRecyclerViewAdapter.BindViewHolder).binding as ItemFaceManagerBinding
        val item = getItem(position)
        if (position == 0) {
            binding.icon.setImageResource(R.drawable.dx_bg_add_face)
        } else {
            // Rows past the first need a non-null item, and the default role image is used both
            // while loading and when loading fails.
            Picasso.get().load(item!!.a_url).placeholder(R.drawable.yf_ic_role_default)
                    .error(R.drawable.yf_ic_role_default).into(binding.icon)
        }
    }

}
