/*
 * Supplies the role edit screen with its title, the role name and the resources that can be
 * picked. Through closeEvent it signals whether the screen closes plainly (false) or closes to
 * preview (true).
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import android.databinding.ObservableArrayList
import android.databinding.ObservableField
import android.databinding.ObservableList
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.core.resource.ResourceInfo
import com.scwang.smartrefresh.layout.util.DensityUtil
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

class RoleEditViewModel(application: Application) : BaseWorkViewModel(application), AnkoLogger {

    val dividerSize = DensityUtil.dp2px(1F)
    val roleName = ObservableField<String>()
    val roleList: ObservableList<ResourceInfo> = ObservableArrayList<ResourceInfo>()

    val closeEvent = SingleLiveEvent<Boolean>()

    val title = ObservableField<String>(application.getString(R.string.add_role_title_text))

    fun loadRoles(name: String?) {
        name?.let {
            roleName.set(name)
            title.set(getApplication<Application>().getString(R.string.edit_role_title_text))
        }
        // Keeps only resources that no other role in the script uses, with the edited role's own
        // resource placed first. Example: editing A with resource 1 while B has resource 2 puts
        // resource 1 at index 0 and leaves resource 2 out.
        workCompound.dataStore.listRoleResources("")?.forEach { r ->
            val sames = workCompound.script.getScriptContent().roles.count { n ->
                n != name && workCompound.dataStore.getRoleResource(n)?.resourceId == r.resourceId
            }
            // With no name given, the lookup is done for the empty role name.
            val b = workCompound.dataStore.getRoleResource(name ?: "")?.resourceId == r.resourceId
            if (sames == 0) {
                if (b) {
                    roleList.add(0, r)
                } else {
                    roleList.add(r)
                }
            }
        }
    }

    fun hasRole(roleName: String): Boolean {
        return workCompound.script.getScriptContent().roles.contains(roleName)
    }

    fun close() {
        info("close")

        closeEvent.setValue(false)
        closeEvent.call()
    }

    fun preview() {
        info("preview: ${roleName.get()}")

        closeEvent.setValue(true)
        closeEvent.call()
    }


}
