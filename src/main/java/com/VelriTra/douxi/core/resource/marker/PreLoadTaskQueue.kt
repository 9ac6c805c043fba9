/*
 * Runs preload jobs keyed by id in one shared map. addTask registers a job and either starts the
 * resource download from the product it already carries or, when a url is given, first fetches
 * that file, parses it into a Product and then downloads. Each asynchronous step re-reads the map
 * and the state before going on. cancelTask disposes the stored subscription, marks the job
 * cancelled and removes it, so work stops at the next check. cancelById also remembers the id so
 * that a later addTask with it is refused.
 */
package com.VelriTra.douxi.core.resource.marker

import com.VelriTra.base.utils.AesUtils
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.douxi.VelriTraApp
import com.VelriTra.douxi.config.AppConfig
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.play.ProductPlayPrepareImpl
import com.VelriTra.douxi.core.product.Product
import com.VelriTra.douxi.core.resource.ResourceManagerImpl
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Consumer
import java.io.IOException

class PreLoadTaskQueue {
    fun observeTask(id: String, listener: ResourceMarker) {
        val preLoadDataInfo = taskQueue[id]
    }

    /**
     * 添加预加载任务到队列
     */
    fun addTask(preLoadDataInfo: PreLoadDataInfo) {
        Logger.debug(TAG, "0812>>>>addOneTaskToQueue")
        Logger.debug(TAG, "0812>>>>add 加入一条需要预加载的 id:${preLoadDataInfo.homeProId}")

        // While a job with this id is still in the map, later registrations are ignored and the
        // first one wins.
        if (taskQueue.containsKey(preLoadDataInfo.homeProId)) {
            return
        }

        // Only the most recently cancelled id is remembered, so a job cancelled before it was
        // added is refused here until another id is cancelled.
        if (preLoadDataInfo.homeProId == cancelledId) {
            return
        }

        taskQueue[preLoadDataInfo.homeProId] = preLoadDataInfo
        // A null or blank url means the caller already supplied the product; startDownload returns
        // without work if that product or its playContent is null.
        if (preLoadDataInfo.url.isNullOrBlank()) {
            startDownload(preLoadDataInfo)
        } else {

            val task = taskQueue[preLoadDataInfo.homeProId]
            if (task == null || task.state == PreLoadDataInfo.STATE_CANCELLED){
                Logger.debug(TAG, "0812>>>>add  ail begin 已经取消了这个预加载 id:null")
                return
            }

            Logger.debug(TAG, "0812>>>>add 还没有被取消，现在去下载ail id:${task.homeProId}")
            // The subscription from this fetch is not kept in disposable, so a cancel during the
            // fetch is noticed only by the check when the result arrives.
            ProductHelper.getPlayOrScriptFile(task.url!!)
                .subscribe({ s ->
                    if (s.isNullOrBlank()){
                        Logger.debug(TAG, "0812>>>>add 解析错误 id:${task.homeProId}")
                    } else {

                        // Re-read from the map because cancelTask may have removed or cancelled
                        // the job while the fetch was running.
                        val currentTask = taskQueue[task.homeProId]
                        if (currentTask == null || currentTask.state == PreLoadDataInfo.STATE_CANCELLED){
                            Logger.debug(TAG, "0812>>>>add  ail finish 已经取消了这个预加载 id:${preLoadDataInfo.homeProId}")
                            return@subscribe
                        }
                        Logger.debug(TAG, "0812>>>>add 下载完成了，并且还没有取消 现在去解析 可能下载资源哦 id:${currentTask.homeProId}")
                        // The parsed Product replaces any product the caller passed in.
                        currentTask.product = JacksonUtils.shareJacksonUtils().parseJson2Obj(s, Product::class.java)
                        startDownload(currentTask)
                    }
                }, { e ->
                    Logger.debug(TAG, "0812>>>>add ail fetch error id:${task.homeProId} ${e.message}")
                })
        }
    }

    /**
     * 开始下载资源
     */
    private fun startDownload(preLoadDataInfo: PreLoadDataInfo?) {
        Logger.debug(TAG, "0812>>>>add 进入下载资源的函数 id:${preLoadDataInfo?.homeProId}")
        val product = preLoadDataInfo?.product

        val playContent = product?.playContent ?: return
        // The non-null assertion holds because a null argument already made the previous line
        // return through the null-safe chain.
        val task = taskQueue[preLoadDataInfo!!.homeProId]
        if (task == null || task?.state == PreLoadDataInfo.STATE_CANCELLED){
            Logger.debug(TAG, "0812>>>>add  res begin 已经取消了这个预加载 id:null")
            return
        }
        Logger.debug(TAG, "0812>>>>add 还没有取消 现在生成下载资源的 下载任务 同时更新 map id:${task?.homeProId}")

        playContent.logo = Paths.LOGO_PATH
        // Each item the segment-preparation stream emits goes to PreLoadFinishListener, which only
        // logs it; errors are only logged and leave the job in the map.
        val progressObservable = ProductPlayPrepareImpl(ResourceManagerImpl.getApplication(VelriTraApp.application)).getSegmentText(
            playContent,
            1
        )
            .subscribe(PreLoadFinishListener(task), Consumer<Throwable> { e ->
                Logger.debug(TAG, "0812>>>>add res download error id:${task.homeProId} ${e.message}")
            })

        // Storing the subscription is what lets cancelTask dispose this download later.
        task.disposable = progressObservable
        taskQueue[task.homeProId] = task
    }

    /**
     * 从队列中移除任务
     */
    fun removeTask(preLoadDataInfo: PreLoadDataInfo) {
        Logger.debug(TAG, "0812>>>>deleteOneTaskFromQueue enter")
        Logger.debug(TAG, "0812>>>>delete 取消模块 id:${preLoadDataInfo.homeProId}")
        // An id that is not queued gives a null lookup, and cancelTask then does nothing; unlike
        // cancelById this does not record the id, so it can be added again.
        cancelTask(taskQueue[preLoadDataInfo.homeProId])
    }

    /**
     * 取消任务：
     * - 调用 disposable.dispose() 中断正在执行的操作
     * - 设置状态为 CANCELLED
     * - 从 map 中移除任务
     */
    fun cancelTask(preLoadDataInfo: PreLoadDataInfo?) {
        if (preLoadDataInfo != null) {
            Logger.debug(TAG, "0812>>>>delete 取消模块 要取消的数据 不为null")

            // 1. 获取并取消 disposable
            val currentDisposable = preLoadDataInfo.disposable
            if (currentDisposable != null) {
                Logger.debug(TAG, "0812>>>>delete 取消模块 要取消的disposable 不为null")
                if (!currentDisposable.isDisposed) {
                    Logger.debug(TAG, "0812>>>>delete 这个之前没有取消 现在调用取消 id:${preLoadDataInfo.homeProId}")
                    currentDisposable.dispose()
                }
            }

            // 2. 设置状态为已取消
            preLoadDataInfo.state = PreLoadDataInfo.STATE_CANCELLED

            // 3. 从 map 中移除
            taskQueue.remove(preLoadDataInfo.homeProId)
        }
    }

    /**
     * 根据 ID 取消任务
     */
    fun cancelById(itemId: String) {
        // Set before the lookup, so addTask refuses this id even if no job with it is queued yet.
        cancelledId = itemId
        for (entry in taskQueue.entries) {
            if (itemId == entry.key) {
                cancelTask(entry.value)
                // Stopping right after cancelTask removed the entry avoids continuing to iterate a
                // modified LinkedHashMap, which would throw ConcurrentModificationException.
                break
            }
        }
    }

    /**
     * 资源下载完成的回调
     */
    private class PreLoadFinishListener<T>(private val task: PreLoadDataInfo?) : Consumer<T> {
        /**
         * The emitted item is cast to String? and handed to the logging handler; nothing else
         * happens on completion.
         */
        override fun accept(t: T) {
            onDownloadFinished(t as String?)
        }

        private fun onDownloadFinished(t: String?) {
            Logger.debug(TAG, "0812>>>>add 已经下载完成了 id:${task?.homeProId}")
        }
    }

    fun clear() {
    }

    fun isBusy(): Boolean {
        // 始终返回 false
        return false
    }

    /**
     * Reads the file and decrypts it with the app's file key; an IOException yields an empty
     * result, and any other exception propagates.
     */
    private fun decryptFile(filePath: String): String {
        return try {
            val secretBytes = FileUtils2.readBytes(filePath)
            val secretText: String = AesUtils.decrypt(secretBytes, AppConfig.FILE_AES_KEY)
            secretText
        } catch (exp: IOException) {
            ""
        }
    }

    /**
     * Keeps only the part after the last slash and places it in the cache directory, e.g.
     * "x/y/a.ail" gives AIL_CACHE_DIR + "a.ail"; a path without a slash gives index -1 + 1 = 0 and
     * is used whole.
     */
    private fun buildLocalPath(path: String): String {
        val localDirIndex = path.lastIndexOf("/") + 1
        val fileName = path.substring(localDirIndex)
        return Paths.AIL_CACHE_DIR + fileName
    }

    companion object {
        private const val TAG = "ResourceDownloadSyncTask"
        /**
         * Companion state is shared by every instance, not only the one getInstance returns.
         */
        private var instance: PreLoadTaskQueue? = null
        private var cancelledId: String = ""
        /**
         * Insertion-ordered map from homeProId to job; only cancelTask removes entries.
         */
        private var taskQueue = LinkedHashMap<String, PreLoadDataInfo>()

        /**
         * Lazily creates the single instance; the lock keeps concurrent first calls from creating
         * two.
         */
        @Synchronized
        fun getInstance(): PreLoadTaskQueue {
            if (instance == null) {
                instance = PreLoadTaskQueue()
            }
            return instance!!
        }
    }
}
