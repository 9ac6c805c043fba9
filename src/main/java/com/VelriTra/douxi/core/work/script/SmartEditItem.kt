/*
 * A mutable pair of an item type and its text, with plain getters and setters.
 */
package com.VelriTra.douxi.core.work.script

data class SmartEditItem(
    var type: Int,
    var content: String) {
    fun getTypeValue() = type

    fun setTypeValue(value: Int) {
        type = value
    }

    fun getContentValue() = content

    fun setContentValue(value: String) {
        content = value
    }
}
