/*
 * Extracts the filePath from each download item, turning a stream of download records into a
 * stream of local paths.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.base.http.download.DownLoadBean
import io.reactivex.functions.Function

internal object DownloadFilePathMapper : Function<DownLoadBean, String> {
    override fun apply(t: DownLoadBean): String = extractFilePath(t)

    private fun extractFilePath(item: DownLoadBean) = item.filePath
}
