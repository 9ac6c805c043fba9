/*
 * Filters scene download updates, logging each item's path and status, and passes only items whose
 * file exists, whose status is Finish and whose downloaded size matches the file size.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.base.http.download.DownLoadBean
import com.VelriTra.base.http.download.DownloadStatus
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Predicate

/**
 * 场景下载进度监听
 */
internal object IsSceneDownloadedLogged : Predicate<DownLoadBean> {
    override fun test(t: DownLoadBean): Boolean = isSceneDownloaded(t)

   /**
    * Logging runs before the checks, so rejected updates are logged too.
    */
   private fun isSceneDownloaded(item:DownLoadBean):Boolean {
        Logger.debug(
            "ResourceManagerImpl",
            "downSceneRes filePath:${item.filePath} status:${item.status}"
        )
        return FileUtils2.fileExists(
            item.filePath
        ) && item.status == DownloadStatus.Finish && item.downloadSize == item.fileSize
    }
}
