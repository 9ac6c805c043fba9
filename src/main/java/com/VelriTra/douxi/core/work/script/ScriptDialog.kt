/*
 * One line of a scene: its type, text, speaking role and action. Each is held in an observable
 * field for data binding and exposed as a plain property. The type is an Int holding a DialogType
 * ordinal.
 */
package com.VelriTra.douxi.core.work.script

import android.databinding.BaseObservable
import android.databinding.ObservableField
import android.databinding.ObservableInt
import com.VelriTra.base.utils.json.BaseJsonData

class ScriptDialog(
    type: Int,
    content: String?,
    role: String?,
    action: String?
) : BaseObservable(), BaseJsonData {

    /**
     * 类型 0：台词 1：画外音 2：旁白
     */
    private val _type = ObservableInt(type)
    /**
     * The values 0, 1 and 2 follow the DialogType order ORIGIN, OFFSCREEN, ASIDE, so that enum
     * order must stay fixed.
     */
    var type: Int
        get() = _type.get()
        set(value) = _type.set(value)

    /**
     * 内容
     */
    private val _content = ObservableField(content)
    var content: String?
        get() = _content.get()
        set(value) = _content.set(value)

    /**
     * 角色
     */
    private val _role = ObservableField(role)
    var role: String?
        get() = _role.get()
        set(value) = _role.set(value)

    /**
     * 动作指令
     * [_type] 为 2 时，[_action] 为 null 或 ""
     */
    private val _action = ObservableField(action)
    var action: String?
        get() = _action.get()
        set(value) = _action.set(value)
}
