/*
 * Holds a track's author, name, length, size, URL and file state.
 */
package com.VelriTra.douxi.core.work.audio

data class Music(
    val a_author: String,
    var a_length: Int,
    val a_name: String,
    val a_size: Long,
    val a_url: String,
    var fileState: Int
) {
    /**
     * These getters read the prefixed fields on each access, so a change to a_length also shows
     * through length.
     */
    val url: String
        get() = a_url
    val length: Int
        get() = a_length
    val size: Long
        get() = a_size

    companion object {
        const val STATE_LOCAL = 1
        const val STATE_DOWNLOADING = 2
        const val STATE_DOWNLOADED = 3
    }
}
