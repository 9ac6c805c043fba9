/*
 * Implements script editing over one ScriptContent. It keeps a parallel list of SceneEditorImpl
 * objects whose positions must match the content's scene list, because getSceneEditor,
 * getSceneCount and the index-based reset and remove read sceneEditors while the content holds the
 * scenes. It can start empty, from an existing ScriptContent, or from JSON parsed with Jackson.
 * Role changes are checked for duplicates and capped at four roles, and addScene stops at two
 * scenes.
 */
package com.VelriTra.douxi.core.work.script

import com.VelriTra.base.utils.json.JacksonUtils
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

class ScriptEditorImpl : ScriptEditor, AnkoLogger {

    private var script : ScriptContent = ScriptContent()
    /**
     * Each entry wraps the scene at the same index in script.scenes.
     */
    private val sceneEditors = ArrayList<SceneEditor>(2)

    constructor()

    constructor(sc: ScriptContent?) {
        info("sc: $sc")
        // A null argument gives an empty script.
        script = sc ?: ScriptContent()
        // One editor for each existing scene, in scene order, so the indexes line up.
        script.scenes!!.forEach {
            sceneEditors.add(SceneEditorImpl(this.script, it))
        }
    }

    constructor(scriptJson: String?) : this(JacksonUtils.shareJacksonUtils().parseJson2Obj(scriptJson, ScriptContent::class.java))

    override fun setTitle(title: String) {
        this.script.title = title
        script.notifyChange()
    }

    override fun getTitle() = this.script.title

    override fun removeRole(role: String) {
        this.script.removeRole(role)
    }

    override fun addRole(role: String) {
        // Adds only while there are fewer than four roles and the name is new; a fifth role or a
        // repeated name is dropped without notice.
        if (this.script.roles.size < 4 && !this.script.roles.contains(role)) {
            this.script.addRole(role)

            this.script.notifyChange()
        }
    }

    override fun updateRole(newRole: String, oldRole: String) {
        // When the names are the same there is nothing to rename, but listeners still get a change
        // event.
        if (newRole == oldRole) {
            this.script.notifyChange()
            return
        }
        // Renaming onto an existing role is refused, so no two roles share a name.
        if (this.script.roles.contains(newRole)) {
            return
        }
        if (this.script.roles.contains(oldRole)) {
            this.script.updateRole(newRole, oldRole)
            this.script.notifyChange()
        } else {
            // An unknown old role turns the call into an add, which still goes through addRole's
            // limit and duplicate check.
            addRole(newRole)
        }
    }

    override fun getRoles() = this.script.roles

    override fun addScene(): SceneEditor? {
        // Both lists are appended together, so the new editor and its scene share the last index.
        if (this.sceneEditors.size < 2) {
            val s = createScene()
            this.sceneEditors.add(SceneEditorImpl(script, s))
            this.script.addScene(s)

            this.script.notifyChange()
            return this.sceneEditors.last()
        }
        return null
    }

    override fun insertScenes(scriptSceneMap: Map<Int, ScriptScene>, SceneEditorMap: Map<Int, SceneEditor>) {
        // Each value goes in at its key's position, one after another, so earlier inserts shift
        // later ones. A map from getEmptySceneMap iterates in ascending index order because
        // mutableMapOf keeps insertion order. That order puts each scene back at its old index;
        // for example, keys 0 and 2 can be inserted into a one-scene list.
        scriptSceneMap.forEach (action = { (t, u) ->
            this.script.addScene(t, u)
        })
        SceneEditorMap.forEach(action = { (u, v) ->
            this@ScriptEditorImpl.sceneEditors.add(u, v)
        })
    }

    override fun removeScene(scene: ScriptScene) {
        // The scene's index locates its editor, and a scene that is not in the script leaves both
        // lists unchanged.
        this.script.scenes?.indexOf(scene)?.takeIf { it >= 0 }?.let { index ->
            this.script.removeScene(scene)
            this.sceneEditors.remove(getSceneEditor(index))
        }
    }

    override fun getSceneEditor(index: Int): SceneEditor? {
        // Plain indexing: an index outside sceneEditors throws instead of returning null.
        return this.sceneEditors[index]
    }

    private fun createScriptContent(): ScriptContent {
        return ScriptContent()
    }

    private fun createScene(): ScriptScene {
        return ScriptScene()
    }

    override fun getSceneCount(): Int {
        return sceneEditors.size
    }

    override fun getScriptContent(): ScriptContent {
        return script
    }

    override fun getEmptyScenes(): List<ScriptScene> {
        val emptyScenes = ArrayList<ScriptScene>()
        script.scenes?.forEach {
            // A scene counts as empty when it has no dialog lines, whatever its place or
            // description.
            if (it.dialog == null || (it.dialog?.size == 0)) {
                emptyScenes.add(it)
            }
        }
        return emptyScenes
    }

    override fun getEmptySceneMap(): Map<Int, ScriptScene> {
        val emptyScenes = mutableMapOf<Int, ScriptScene>()
        script.scenes?.forEachIndexed { index, scriptScene ->
            if (scriptScene.dialog == null || (scriptScene.dialog?.size == 0)) {
                emptyScenes[index] = scriptScene
            }
        }
        return emptyScenes
    }

    override fun removeAllRoles() {
        this.script.removeAllRoles()
    }

    override fun resetScene(index: Int) {
        // An index past the end is ignored.
        if (index >= getSceneCount()) {
            return
        }

        val sceneEditor = getSceneEditor(index)
        sceneEditor?.setPlace("")
        sceneEditor?.setDescription("")
        // Times is not cleared.
        sceneEditor?.removeAllDialogs()
    }

    override fun removeScene(index: Int) {
        // Removes from both lists at the same index so they stay aligned.
        script.removeScene(index)
        sceneEditors.removeAt(index)
    }

}
