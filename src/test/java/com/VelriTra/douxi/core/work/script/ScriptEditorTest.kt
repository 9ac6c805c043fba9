package com.VelriTra.douxi.core.work.script

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The script editor's limits and the empty scenes a finished script drops and gets back. */
@RunWith(RobolectricTestRunner::class)
class ScriptEditorTest {

    @Test
    fun rolesAndScenesKeepTheirLimits() {
        val editor = ScriptEditorImpl()
        listOf("A", "B", "A", "C", "D", "E").forEach { editor.addRole(it) }
        assertEquals(listOf("A", "B", "C", "D"), editor.getRoles())
        editor.updateRole("Z", "B")
        assertEquals(listOf("A", "Z", "C", "D"), editor.getRoles())

        val first = editor.addScene()!!
        editor.addScene()
        assertNull(editor.addScene())
        assertEquals(2, editor.getSceneCount())
        assertSame(first.getScene(), editor.getScriptContent().scenes!![0])
    }

    @Test
    fun emptyScenesAreDroppedAndComeBackInPlace() {
        val editor = ScriptEditorImpl()
        editor.addRole("A")
        val empty = editor.addScene()!!
        editor.addScene()!!.addOriginDialog("A", "Hi", null)

        val emptyScenes = editor.getEmptySceneMap()
        assertEquals(setOf(0), emptyScenes.keys)
        val editors = emptyScenes.mapValues { editor.getSceneEditor(it.key)!! }
        emptyScenes.values.forEach { editor.removeScene(it) }
        assertEquals(1, editor.getSceneCount())
        assertEquals("Hi", editor.getSceneEditor(0)!!.getScene().dialog!![0].content)

        editor.insertScenes(emptyScenes, editors)
        assertSame(empty, editor.getSceneEditor(0))
        assertSame(empty.getScene(), editor.getScriptContent().scenes!![0])
        assertEquals(2, editor.getSceneCount())
    }
}
