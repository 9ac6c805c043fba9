/*
 * Kinds of script line, whose ordinals ScriptDialog stores as its type.
 */
package com.VelriTra.douxi.core.work.script

enum class DialogType {
    ORIGIN, OFFSCREEN, ASIDE
}
