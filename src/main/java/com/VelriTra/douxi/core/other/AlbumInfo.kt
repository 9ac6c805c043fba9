/*
 * Pairs a media file with an integer type code, duration text and last-modified time.
 */
package com.VelriTra.douxi.core.other

import java.io.File

data class AlbumInfo(
    val file: File,
    val type: Int,
    val duration: String,
    val lastModified: Long
) {
    companion object AlbumInfoCompanion {
        const val TYPE_PHOTO = 0
        const val TYPE_VIDEO = 1
    }
}
