package com.VelriTra.douxi.ui.work.event

/**
 * The script input panel opened (relayout true, with the keyboard's height) or closed, for the
 * line at dialogIndex (-1 for a new line) of one scene.
 */
class ScriptInputEvent(val relayout: Boolean, val sceneIndex: Int, val eventType: Int, val dialogIndex: Int, val height: Int)
