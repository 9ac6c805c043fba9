/*
 * Maps a download item to its filePath, so a stream of download items becomes a stream of file
 * paths.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.base.http.download.DownLoadBean
import io.reactivex.functions.Function

internal object DownloadFilePath : Function<DownLoadBean, String> {
    override fun apply(t: DownLoadBean): String = extractFilePath(t)
    private fun extractFilePath(item:DownLoadBean)=item.filePath
}
