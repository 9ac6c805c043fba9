/*
 * Backs a role creation screen: it mirrors the script's roles into an observable list, tracks the
 * role name being edited and its chosen resource through observable fields, and renames roles in
 * the work's data store and script. selectRole has to run before saveRole, because it records the
 * name that saveRole compares against. Resources picked but not yet saved are kept in resourceMap
 * and take precedence over the data store on lookup. Name changes go out on the Rx bus as
 * RoleNameEvent, and checkRoleAvailable reports through resultEvent whether the fetched config has
 * actorSwitch set to 1.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import android.databinding.ObservableArrayList
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.guard.checkRoleName
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.other.SystemConfigInfo
import com.VelriTra.douxi.core.resource.ResourceInfo
import com.VelriTra.douxi.ui.base.CallbackTextWatcher
import com.VelriTra.douxi.ui.helper.AppHelper
import com.VelriTra.douxi.ui.work.event.RoleNameEvent
import com.VelriTra.douxi.ui.work.event.RoleResourceEvent
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import io.reactivex.functions.Consumer

class RoleCreateViewModel(application: Application) : BaseWorkViewModel(application) {

    var dividerSize = application.resources.getDimensionPixelSize(R.dimen.dx_role_create_roles_divider)

    var roles = ObservableArrayList<String>()

    var curResource: ResourceInfo? = null

    var roleNameField = ObservableField<String>("")

    var resourceInfoField = ObservableField<ResourceInfo>()

    var nameEmpty = ObservableBoolean(false)

    var resourceMap: MutableMap<String, ResourceInfo> = mutableMapOf()

    /**
     * Stores the trimmed text, so a name made only of spaces becomes empty and saveRole rejects it
     * as blank.
     */
    var nameWatcher = CallbackTextWatcher { s ->
        roleNameField.set(s.trim())
    }

    val resultEvent = SingleLiveEvent<Boolean>()

    fun refresh() {
        loadRoles()
    }

    private fun loadRoles() {
        // The list is cleared and refilled rather than replaced, so views bound to this same
        // instance see the new roles.
        roles.clear()
        roles.addAll(workCompound.script.getScriptContent().roles)
    }

    fun setResourceInfo(resourceInfo: ResourceInfo){
        resourceInfoField.set(resourceInfo)
    }

    var oldRoleName: String? = null

    fun selectRole(roleName: String) {
        // An empty name means no existing role is selected, so the resource is reset instead of
        // being looked up.
        nameEmpty.set(roleName.isEmpty())
        oldRoleName = roleName
        if (roleName.isEmpty()) {
            resourceInfoField.set(null)
            curResource = null
        } else {
            val findResource = findResource(roleName)
            resourceInfoField.set(findResource)
            curResource = findResource
        }
        roleNameField.set(roleName)

        Bus.send(RoleNameEvent(roleName))
    }

    private fun findResource(roleName: String): ResourceInfo? {
        // A cached but unsaved choice wins: after cacheResource("A"), the resource stored for A in
        // the data store is ignored.
        return resourceMap[roleName] ?: workCompound.dataStore.getRoleResource(roleName)
    }

    fun cacheResource(roleName: String) {
        // A resource must already be set, because a null field throws here.
        resourceMap[roleName] = resourceInfoField.get()!!
    }

    fun publishRoleName() {
        Bus.send(RoleNameEvent(roleNameField.get() ?: ""))

    }

    fun saveRole(): Boolean {
        var oldName = oldRoleName ?: ""
        val newName = roleNameField.get() ?: ""
        if (newName.isBlank()) {
            return false
        }
        // An unchanged name also returns false, so false does not always mean the name was
        // rejected.
        if (oldName != newName) {
            if (isRoleNameTaken(newName)) {
                ToastHelper.getInstance(getApplication()).showResId(R.string.dx_role_name_repeat_hint)
                return false
            }
            // The result is true only if checkRoleName has run this block by the time the return
            // below is reached.
            var illegal = true
            checkRoleName(getApplication(), newName) {
                illegal = false
                oldRoleName = newName
                // The old name's entry is removed from the data store. The new name gets the
                // selected resource, and listeners get a RoleResourceEvent, only when a resource
                // is set.
                workCompound.dataStore.removeRole(oldName)
                if (resourceInfoField.get() != null) {
                    workCompound.dataStore.setRoleResource(newName, resourceInfoField.get()!!)
                    Bus.send(RoleResourceEvent(newName, resourceInfoField.get()!!))
                }
                workCompound.script.updateRole(newName, oldName)

                // Each scene is notified after the script rename.
                workCompound.script.getScriptContent().scenes?.forEach {
                    it.notifyChange()
                }

                //刷新role字段
                loadRoles()
            }
            return !illegal
        }
        return false
    }

    private fun isRoleNameTaken(name: String): Boolean {
        return workCompound.script.getScriptContent().roles.contains(name)
    }

    /**
     * 检测角色是否可以使用
     * 1=可用
     */
    fun checkRoleAvailable() {
        AppHelper.instance.fetchSystemVersion().subscribe(object : Consumer<Any> {
            override fun accept(t: Any?) {
                // The stream is typed Any, so this cast assumes fetchSystemVersion emits
                // BaseResult<SystemConfigInfo>.
                val result = t as BaseResult<SystemConfigInfo>
                when (result.code) {
                    0 -> {
                        // Code 0 with data gives true only when actorSwitch is 1. Missing data or
                        // any other code gives false.
                        resultEvent.setValue(if (result.data != null) result.data!!.actorSwitch == 1 else false)
                    }
                    else -> {
                        resultEvent.setValue(false)
                    }
                }
            }
        })
    }
}
