/*
 * Holds a script's observable title, role list and scene list for data binding and JSON mapping.
 * The list properties read as fresh copies, so changes to the backing lists must go through the
 * add, update and remove methods. Assigning a list property hands the new list to setAll.
 * updateRole renames a role in the role list and in every dialog of every scene that uses it. None
 * of these methods calls notifyChange itself.
 */
package com.VelriTra.douxi.core.work.script

import android.databinding.BaseObservable
import android.databinding.ObservableArrayList
import android.databinding.ObservableField
import android.databinding.ObservableList
import com.VelriTra.base.utils.json.BaseJsonData
import com.VelriTra.douxi.base.util.setAll

/**
 * 剧本脚本内容
 */
class ScriptContent : BaseObservable(), BaseJsonData {

    /**
     * 脚本标题
     */
    private val _title = ObservableField<String>()
    var title: String?
        get() = _title.get()
        set(value) = _title.set(value)

    /**
     * 角色列表
     */
    private val _roles: ObservableList<String> = ObservableArrayList<String>()
    /**
     * The getter copies, so changes to the returned list do not reach _roles.
     */
    var roles: List<String>
        get() = _roles.toList()
        set(value) {
            _roles.setAll(value)
        }

    /**
     * 场景列表
     */
    private val _scenes: ObservableList<ScriptScene> = ObservableArrayList<ScriptScene>()
    var scenes: List<ScriptScene>?
        get() = _scenes.toList()
        set(value) {
            _scenes.setAll(value)
        }

    fun addRole(role: String) {
        _roles.add(role)
    }

    fun updateRole(newRole: String, oldRole: String) {
        // Rebuilds the list so the renamed role keeps its position; with [A, B, C], renaming B to
        // D gives [A, D, C].
        _roles.setAll(_roles.map {
            if (it == oldRole) newRole else it
        })
        // The dialog lists are copies, but the ScriptDialog objects are shared, so setting role
        // changes the scenes themselves.
        _scenes.forEach { scene ->
            scene.dialog?.forEach { scriptDialog ->
                if (scriptDialog.role == oldRole) {
                    scriptDialog.role = newRole
                }
            }
        }
    }

    fun removeRole(role: String) {
        _roles.remove(role)
    }

    fun removeAllRoles() {
        _roles.clear()
    }

    fun addScene(scene: ScriptScene) {
        _scenes.add(scene)
    }

    fun addScene(index: Int, scene: ScriptScene) {
        _scenes.add(index, scene)
    }

    fun removeScene(scene: ScriptScene) {
        _scenes.remove(scene)
    }

    /**
     * An index at or past the end is ignored; with two scenes, index 2 does nothing.
     */
    fun removeScene(index: Int) {
        if (index >= _scenes.size) {
            return
        }
        _scenes.removeAt(index)
    }
}
