/*
 * Binds actor resource rows and loads each thumbnail with Picasso. A flag fixed at construction
 * decides the source: the resource's thumb when online display is on, or a local file at the path
 * ScriptUtils derives from the resource when it is off. The base class does the binding and
 * selection, and it receives the click listener. Both branches use the default role image as the
 * placeholder and as the error image.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.resource.ResourceInfo
import com.VelriTra.douxi.databinding.ItemProductActorBinding
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter
import com.VelriTra.douxi.ui.helper.ScriptUtils
import com.squareup.picasso.Picasso
import java.io.File

class ProductActorAdapter : BindSelectRecyclerViewAdapter<ResourceInfo> {

    /**
     * Set once in the constructor, so every row in this adapter uses the same thumbnail source.
     */
    private val isShowOnline: Boolean

    constructor(
        context: Context,
        show: Boolean,
        clickListener: BindRecyclerViewAdapter.OnItemClickListener<ResourceInfo>?
    ) : super(context, R.layout.item_product_actor, 46, clickListener) {
        isShowOnline = show
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val binding: ViewDataBinding? = (holder as BindRecyclerViewAdapter.BindViewHolder).binding
        val bl = binding as ItemProductActorBinding
        // The item may be null; the online branch passes thumb through the safe call, and the
        // offline branch hands the null item to ScriptUtils.
        val info: ResourceInfo? = getItem(position)
        if (isShowOnline) {
            Picasso.get().load(info?.thumb)
                .placeholder(R.drawable.yf_ic_role_default)
                .error(R.drawable.yf_ic_role_default)
                .into(bl.thumb)
        } else {
            val modelDir: String = ScriptUtils.getResourceFilePath(info)
            val modelFile = File(modelDir)
            Picasso.get().load(modelFile)
                .placeholder(R.drawable.yf_ic_role_default)
                .error(R.drawable.yf_ic_role_default)
                .into(bl.thumb)
        }
    }


}
