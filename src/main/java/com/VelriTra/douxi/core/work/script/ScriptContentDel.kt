/*
 * Pairs a selection index with replacement text, and its getters return the two properties.
 */
package com.VelriTra.douxi.core.work.script

data class ScriptContentDel(
    val selection: Int,
    val newContent: String
) {
    fun getSelectionIndex() = selection

    fun getNewContentValue() = newContent
}
