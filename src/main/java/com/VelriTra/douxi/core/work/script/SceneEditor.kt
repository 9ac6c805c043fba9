/*
 * Declares the editing operations on one scene: setting its place, time and composition text, and
 * adding, removing, reordering and rewriting its dialog lines.
 */
package com.VelriTra.douxi.core.work.script

/**
 * 场景
 */
interface SceneEditor  {

    /**
     * 设置地点
     */
    fun setPlace(places: String)
    /**
     * 设置时间
     */
    fun setTimes(times: String)
    /**
     * 设置构图
     */
    fun setDescription(desc: String)
    /**
     * 获取构图
     */
    fun getDescription(): String
    /**
     * 添加旁白
     */
    fun addAsideDialog(content: String): ScriptDialog?
    /**
     * 添加画外音
     */
    fun addOffscreenDialog(role: String, content: String): ScriptDialog?
    /**
     * 添加对白
     */
    fun addOriginDialog(role: String, content: String, action: String?): ScriptDialog?

    fun removeDialog(dialog: ScriptDialog): Boolean

    fun moveUpDialog(dialog: ScriptDialog)

    fun moveDownDialog(dialog: ScriptDialog)

    fun removeAllDialogs()

    /**
     * The index is the dialog's position in the scene's list, and the given content, type and role
     * replace the old values.
     */
    fun updateDialog(index: Int, newContent: String, type: DialogType, role: String)

    fun swapDialogs(from: Int, to: Int)

    fun getScene(): ScriptScene
}
