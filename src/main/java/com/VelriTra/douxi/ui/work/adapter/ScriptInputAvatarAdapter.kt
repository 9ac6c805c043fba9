/*
 * Lists role ids as selectable avatars and loads each role's thumbnail into the item image. The
 * isRemoteImage flag is fixed at construction and chooses between the resource's thumb URL and the
 * local file path from ScriptUtils. Both branches show the default role drawable while loading and
 * on error.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.databinding.ItemScriptInputRoleBinding
import com.VelriTra.douxi.core.work.role.RoleEditor
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter
import com.VelriTra.douxi.ui.helper.ScriptUtils
import com.squareup.picasso.Picasso
import java.io.File

// 21 is the data binding variable id of the item layout
class ScriptInputAvatarAdapter(
    context: Context,
    val isRemoteImage: Boolean,
    val roleEditor: RoleEditor,
    clickListener: BindRecyclerViewAdapter.OnItemClickListener<String>?
) : BindSelectRecyclerViewAdapter<String>(
    context, R.layout.item_script_input_role, 21, clickListener
) {
    override fun onBindViewHolder(viewHolderAny: RecyclerView.ViewHolder, index: Int) {
        super.onBindViewHolder(viewHolderAny, index)
        // Items are role ids and must be non-null; a null item throws here.
        val roleId = getItem(index)!!
        val bindHolder = viewHolderAny as BindViewHolder
        val inputBinding = bindHolder.binding as ItemScriptInputRoleBinding
        if (isRemoteImage) {
            val resource = roleEditor.getRoleResource(roleId)
            // Picasso treats a null thumb as no request and shows the placeholder instead.
            Picasso.get().load(resource?.thumb).placeholder(R.drawable.dx_bg_role_create_def)
                    .error(R.drawable.dx_bg_role_create_def).into(inputBinding.image)
        } else {
            val resource = roleEditor.getRoleResource(roleId)
            val path = ScriptUtils.getResourceFilePath(resource)
            Picasso.get().load(File(path)).placeholder(R.drawable.dx_bg_role_create_def)
                    .error(R.drawable.dx_bg_role_create_def).into(inputBinding.image)
        }
    }
}
