/*
 * Applies edits to one ScriptScene and checks roles against the owning ScriptContent. It calls
 * notifyChange on the scene after field changes, additions, removals and updates so that
 * data-bound views refresh. The add methods return null for empty content. The two that take a
 * role also return null when that role is not in the script's role list. Otherwise they append a
 * ScriptDialog with the matching DialogType ordinal and return it. Reordering and clearing go
 * straight to the scene.
 */
package com.VelriTra.douxi.core.work.script

class SceneEditorImpl(
    private val scriptContent: ScriptContent,
    private val scene: ScriptScene
) : SceneEditor {

    override fun setPlace(places: String) {
        scene.place = places
        scene.notifyChange()
    }

    override fun setTimes(times: String) {
        scene.times = times
        scene.notifyChange()
    }

    override fun setDescription(desc: String) {
        scene.description = desc
        scene.notifyChange()
    }

    override fun addAsideDialog(content: String): ScriptDialog? {
        if (content.isEmpty()) {
            return null
        }
        // Narration gets a fixed role label and an empty action rather than null.
        val dialog = ScriptDialog(DialogType.ASIDE.ordinal, content, "旁白", "")
        return if (scene.addDialog(dialog)) {
            scene.notifyChange()
            dialog
        } else {
            null
        }
    }

    override fun addOffscreenDialog(role: String, content: String): ScriptDialog? {
        // roles is never null, so the != true check rejects only a role missing from the list;
        // with roles [A, B], role C gives null.
        if (content.isEmpty() || role.isEmpty() || scriptContent.roles?.contains(role) != true) {
            return null
        }

        val dialog = ScriptDialog(DialogType.OFFSCREEN.ordinal, content, role, null)
        return if (scene.addDialog(dialog)) {
            scene.notifyChange()
            dialog
        } else {
            null
        }
    }

    override fun addOriginDialog(role: String, content: String, action: String?): ScriptDialog? {
        if (content.isEmpty() || role.isEmpty() || scriptContent.roles?.contains(role) != true) {
            return null
        }

        val dialog = ScriptDialog(DialogType.ORIGIN.ordinal, content, role, action)
        return if (scene.addDialog(dialog)) {
            scene.notifyChange()
            dialog
        } else {
            null
        }
    }

    /**
     * notifyChange runs even when the dialog was not in the scene, and the Boolean reports whether
     * it was removed.
     */
    override fun removeDialog(dialog: ScriptDialog): Boolean {
        val boo = scene.removeDialog(dialog)
        scene.notifyChange()
        return boo
    }

    /**
     * The scene swaps and notifies by itself, and only when the dialog can move.
     */
    override fun moveUpDialog(dialog: ScriptDialog) {
        scene.moveUpDialog(dialog)
    }

    override fun moveDownDialog(dialog: ScriptDialog) {
        scene.moveDownDialog(dialog)
    }

    /**
     * Clears without a notifyChange call here.
     */
    override fun removeAllDialogs() {
        scene.removeAllDialogs()
    }

    override fun updateDialog(index: Int, newContent: String, type: DialogType, role: String) {
        // getOrNull turns an out-of-range index into a no-op. The list is a copy, but its elements
        // are the scene's live objects, so these edits reach the scene.
        val dialog = scene.dialog?.getOrNull(index)
        dialog?.let {
            it.content = newContent
            it.role = role
            it.type = type.ordinal
            scene.notifyChange()
        }
    }

    /**
     * Positions go to the scene's swap unchecked.
     */
    override fun swapDialogs(from: Int, to: Int) {
        scene.swapDialogs(from, to)
    }

    override fun getScene(): ScriptScene {
        return scene
    }

    override fun getDescription(): String {
        return scene.description.orEmpty()
    }
}
