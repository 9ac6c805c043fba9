/*
 * Binds ScriptScene rows, each with a title and a nested list of that scene's dialogs. The base
 * binding runs first, then the title is chosen. A scene that ScriptUtils reports as empty gets a
 * numbered title. Otherwise the place is shown, or the title is hidden when the place is blank.
 */
package com.VelriTra.douxi.ui.home.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.script.ScriptDialog
import com.VelriTra.douxi.core.work.script.ScriptScene
import com.VelriTra.douxi.databinding.ItemScriptSceneBinding
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.helper.ScriptUtils

class ScriptSceneAdapter(context: Context) : BindRecyclerViewAdapter<ScriptScene>(
    context,
    R.layout.item_script_scene,
    53
) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Runs first so the title and list set below override anything the base binding wrote.
        super.onBindViewHolder(holder, position)
        // Rows with a null dialog skip the title logic; their title is hidden and list cleared.
        getItem(position)?.dialog?.let {
            (holder as BindViewHolder).binding.let { item ->
                (item as ItemScriptSceneBinding).apply {
                    if (ScriptUtils.isSceneEmpty(getItem(position))) {
                        title.visibility = View.VISIBLE
                        // The number is one-based, so the row at position 0 shows scene 1.
                        title.text = context.getString(R.string.dx_scene_title, position + 1)
                    } else {
                        val place = getItem(position)?.place
                        if (place.isNullOrBlank()) {
                            title.visibility = View.GONE
                        } else {
                            title.visibility = View.VISIBLE
                            title.text = getItem(position)?.place
                        }

                    }
                    // A new nested adapter on every bind means a recycled holder keeps no dialogs
                    // from its previous scene.
                    val adapter = BindRecyclerViewAdapter<ScriptDialog>(
                        context,
                        R.layout.item_script_dialog,
                        57
                    )
                    list.adapter = adapter
                    adapter.setData(it)
                }
            }
        } ?: ((holder as BindViewHolder).binding as ItemScriptSceneBinding).apply {
            title.visibility = View.GONE
            // Removing the adapter leaves the nested list with nothing to show.
            list.adapter = null
        }
    }
}
