/*
 * Declares script-level editing of the title, the role list and the scenes. Each scene is edited
 * through its own SceneEditor, fetched by index.
 */
package com.VelriTra.douxi.core.work.script

/**
 * 剧本编辑
 */
interface ScriptEditor {
    /**
     * 设置剧本标题
     */
    fun setTitle(title: String)

    /**
     * 获取标题
     */
    fun getTitle(): String?

    /**
     * 删除角色
     */
    fun removeRole(role: String)

    /**
     * 添加角色
     */
    fun addRole(role: String)

    /**
     * 更新角色
     */
    fun updateRole(newRole: String, oldRole: String)

    /**
     * 获取所有角色
     */
    fun getRoles(): List<String>

    /**
     * 添加场景
     */
    fun addScene(): SceneEditor?

    /**
     * 插入场景
     */
    fun insertScenes(scriptSceneMap: Map<Int, ScriptScene>, SceneEditorMap: Map<Int, SceneEditor>)

    /**
     * 删除场景
     */
    fun removeScene(scene: ScriptScene)

    /**
     * 获取一个场景编辑器
     */
    fun getSceneEditor(index: Int): SceneEditor?

    /**
     * 获取场景长度
     */
    fun getSceneCount(): Int

    /**
     *  编辑幕内容
     */
    fun getScriptContent(): ScriptContent

    /**
     * Scenes whose dialog list is empty.
     */
    fun getEmptyScenes(): List<ScriptScene>

    /**
     * The same empty scenes, keyed by their index in the scene list, in the shape that
     * insertScenes takes.
     */
    fun getEmptySceneMap(): Map<Int, ScriptScene>

    /**
     * 移除所有角色
     */
    fun removeAllRoles()

    /**
     * In ScriptEditorImpl this clears the place, description and dialogs of the scene at index and
     * keeps the scene itself.
     */
    fun resetScene(index: Int)

    fun removeScene(index: Int)
}
