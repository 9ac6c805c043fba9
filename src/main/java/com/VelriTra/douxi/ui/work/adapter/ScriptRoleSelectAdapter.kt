/*
 * Lists script roles by name and draws each role's avatar through a RoleResourceProgressView. In
 * remote mode, download progress per resource id, fed in through onDownloadProgress, decides
 * between a default image with a progress value and the finished thumbnail. In local mode the
 * avatar is loaded from the role resource's file path. Every progress event rebinds the whole
 * list.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.databinding.ItemScriptRoleBinding
import com.VelriTra.douxi.core.work.role.RoleEditor
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.helper.ScriptUtils
import com.VelriTra.douxi.ui.work.customview.RoleResourceProgressView
import com.VelriTra.douxi.ui.work.event.RoleResourceDownloadEvent
import com.squareup.picasso.Picasso
import java.io.File
import java.util.LinkedHashMap

// 48 is the data binding variable id of the item layout
class ScriptRoleSelectAdapter(
    context: Context,
    val roleEditor: RoleEditor,
    onItemClickListener: BindRecyclerViewAdapter.OnItemClickListener<String>,
    onItemLongClickListener: BindRecyclerViewAdapter.OnItemLongClickListener<String>
) : BindRecyclerViewAdapter<String>(
    context, R.layout.item_script_role, 48, onItemClickListener, onItemLongClickListener
) {
    /**
     * Last reported progress per resource id; 100 means finished, and a missing id counts as not
     * started.
     */
    private val resourceProgress: MutableMap<String, Int> = LinkedHashMap()
    private var mNeedLoadNetImg = true

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        super.onBindViewHolder(holder, index)
        val bindHolder = holder as BindViewHolder
        val binding = bindHolder.binding as ItemScriptRoleBinding
        val roleName = getItem(index) ?: ""
        updateAvatar(roleName, binding.progress)
    }

    private fun updateAvatar(roleName: String, progressView: RoleResourceProgressView) {
        if (mNeedLoadNetImg) {
            val id = roleEditor.getRoleId(roleName)
            // A name with no resource id has nothing to download, so it shows as complete with the
            // default image.
            if (id.isEmpty()) {
                progressView.markComplete()
                progressView.setImageResource(R.drawable.dx_bg_role_create_def_small)
            } else {
                if (resourceProgress[id] == null) {
                    progressView.setImageResource(R.drawable.dx_bg_role_create_def_small)
                    progressView.setProgress(0f)
                } else if (resourceProgress[id] == 100) {
                    progressView.markComplete()
                    val resource = roleEditor.getRoleResource(roleName)
                    // A missing resource or an empty thumb keeps the default image rather than
                    // starting a load.
                    val url = resource?.thumb ?: ""
                    if (url.isNotEmpty()) {
                        Picasso.get().load(url).placeholder(R.drawable.dx_bg_role_create_def_small)
                                .error(R.drawable.dx_bg_role_create_def_small).into(progressView)
                    } else {
                        progressView.setImageResource(R.drawable.dx_bg_role_create_def_small)
                    }
                } else {
                    // The shown value lags 10 points behind and never drops below zero: a reported
                    // 45 becomes 0.35, while 7 or 10 become 0.
                    var progress = resourceProgress[id] ?: 0
                    if (progress < 10) {
                        progress = 0
                    } else {
                        progress -= 10
                    }
                    progressView.setImageResource(R.drawable.dx_bg_role_create_def_small)
                    progressView.setProgress(progress / 100f)
                }
            }
        } else {
            // Local mode skips progress entirely and reads the image from the resource's file
            // path.
            progressView.markComplete()
            val resource = roleEditor.getRoleResource(roleName)
            val path = ScriptUtils.getResourceFilePath(resource)
            Picasso.get().load(File(path)).placeholder(R.drawable.dx_bg_role_create_def_small)
                    .error(R.drawable.dx_bg_role_create_def_small).into(progressView)
        }
    }

    fun onDownloadProgress(event: RoleResourceDownloadEvent) {
        // A later event for the same id overwrites the earlier value, and notifyDataSetChanged
        // rebinds every row rather than only the role that changed.
        resourceProgress[event.resId] = event.progress
        notifyDataSetChanged()
    }

    fun setUseRemoteImage(useRemoteImage: Boolean) {
        mNeedLoadNetImg = useRemoteImage
    }
}
