/*
 * Accepts a download item only when its file exists, its status is Finish, and its downloaded size
 * equals the expected file size.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.base.http.download.DownLoadBean
import com.VelriTra.base.http.download.DownloadStatus
import com.VelriTra.base.utils.FileUtils2
import io.reactivex.functions.Predicate

internal object IsDownloadComplete : Predicate<DownLoadBean> {
    override fun test(t: DownLoadBean): Boolean = isDownloadComplete(t)

    /**
     * A Finish item with 512 of 1024 bytes fails the check.
     */
    private fun isDownloadComplete(item:DownLoadBean) =  FileUtils2.fileExists(
        item.filePath
    ) && item.status == DownloadStatus.Finish && item.fileSize == item.downloadSize
}
