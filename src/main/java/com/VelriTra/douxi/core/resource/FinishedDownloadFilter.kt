/*
 * Passes a download only when its file exists, its status is Finish and the downloaded size equals
 * the file size, dropping partial downloads.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.base.http.download.DownLoadBean
import com.VelriTra.base.http.download.DownloadStatus
import com.VelriTra.base.utils.FileUtils2
import io.reactivex.functions.Predicate

internal object FinishedDownloadFilter : Predicate<DownLoadBean> {
    override fun test(it: DownLoadBean): Boolean {
        return FileUtils2.isFileExists(it.filePath) && it.status == DownloadStatus.Finish && it.fileSize == it.downloadSize
    }
}
