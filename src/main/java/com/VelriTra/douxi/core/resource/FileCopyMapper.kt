/*
 * Unzips the archive at zipPath into destDir when a download item arrives and returns true; an
 * IOException gives false, while any other exception propagates.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.base.http.download.DownLoadBean
import com.VelriTra.base.utils.CompressionUtils
import io.reactivex.functions.Function
import java.io.IOException

internal class FileCopyMapper(
        private val zipPath: String,
        private val destDir: String
) : Function<DownLoadBean, Boolean> {
    override fun apply(it: DownLoadBean): Boolean {
        return try {
            CompressionUtils.unzip(zipPath, destDir)
            true
        } catch (e: IOException) {
            false
        }
    }
}
