package com.VelriTra.douxi.ui.home.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.script.ScriptDialog
import com.VelriTra.douxi.core.work.script.ScriptScene
import com.VelriTra.douxi.databinding.ItemScriptSceneBinding
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter

class ScriptContentDetailAdapter(context: Context) : BindRecyclerViewAdapter<ScriptScene>(
    context,
    R.layout.item_script_scene,
    53
) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With a null dialog the nested adapter is replaced by an empty one, so no data from the
        // holder's previous binding remains.
        getItem(position)?.dialog?.let {
            (holder as BindViewHolder).binding.let { item ->
                (item as ItemScriptSceneBinding).list.adapter.let { adp ->
                    (adp as BindRecyclerViewAdapter<ScriptDialog>).setData(it)
                    adp.notifyDataSetChanged()
                }
            }
        } ?: (holder as BindViewHolder).binding.let { item ->
            (item as ItemScriptSceneBinding).list.adapter = BindRecyclerViewAdapter<ScriptDialog>(
                holder.itemView.context,
                R.layout.dx_item_script_content_dialog,
                57
            )
        }
        // Nested data is set before the base bind runs.
        super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The nested dialog adapter is created per holder, so binding swaps its data or, for a null
        // dialog, an empty adapter of the same type; the cast in onBindViewHolder depends on this.
        val holder = super.onCreateViewHolder(parent, viewType)
        (holder as BindViewHolder).binding.let {
            (it as ItemScriptSceneBinding).list.adapter = BindRecyclerViewAdapter<ScriptDialog>(
                parent.context,
                R.layout.dx_item_script_content_dialog,
                57
            )
        }
        return holder
    }
}
