/*
 * Passes a download item only if its file exists on disk, its status is Finish, and fileSize
 * equals downloadSize; all three checks must hold.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.base.http.download.DownLoadBean
import com.VelriTra.base.http.download.DownloadStatus
import com.VelriTra.base.utils.FileUtils2
import io.reactivex.functions.Predicate

internal object IsDownloadFinished : Predicate<DownLoadBean> {
    override fun test(t: DownLoadBean): Boolean = isDownloadComplete(t)

    /**
     * An existing file with status Finish but sizes 1000 and 900 is rejected.
     */
    private fun isDownloadComplete(item: DownLoadBean) =
        FileUtils2.fileExists(
            item.filePath
        ) && item.status == DownloadStatus.Finish && item.fileSize == item.downloadSize
}
