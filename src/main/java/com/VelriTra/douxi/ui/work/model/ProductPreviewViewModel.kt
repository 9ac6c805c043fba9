/*
 * Feeds the product preview screen through observable lists and a field bound to the UI, all read
 * from the shared workCompound. Image paths from the control manager fill previewUrls directly, or
 * are grouped by ScreenShotPipeFilter into screenShots. Later calls pick an index in screenShots
 * and set background flags around a transition index. The scene description comes from the first
 * scene of the cached script.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import android.databinding.ObservableArrayList
import android.databinding.ObservableField
import android.databinding.ObservableList
import com.VelriTra.douxi.core.work.api.ScreenShotItem
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ScreenShotPipeFilter
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

class ProductPreviewViewModel : BaseWorkViewModel, AnkoLogger {

    val screenShots: ObservableArrayList<ScreenShotItem> = ObservableArrayList()
    val previewUrls: ObservableList<String> = ObservableArrayList()
    val sceneDescription: ObservableField<String> = ObservableField()

    /**
     * 构造函数
     */
    constructor(context: Application) : super(context) {
    }

    /**
     * 更新场景描述
     */
    fun updateSceneDescription() {
        val cacheScript = workCompound.script.getScriptContent()

        // With no scenes, or a null scene list, the description keeps its previous value.
        val scene = cacheScript.scenes?.firstOrNull()

        scene?.apply {
            sceneDescription.set("$place - ${times}")
        }
    }

    /**
     * 加载预览图片
     */
    fun loadPreviewUrls() {
        val previewItems = workCompound.getControlManager().imagePaths
        // A null path list leaves the previous URLs in place instead of clearing them.
        if (previewItems != null) {
            info("getPreviewsItems $previewItems")
            previewUrls.clear()
            previewUrls.addAll(previewItems)
        }
    }

    fun loadScreenShots() {

        val previewItems = workCompound.getControlManager().imagePaths
        if (previewItems != null) {
            info("getPreviewsItems $previewItems")

            screenShots.clear()
            val list = ScreenShotPipeFilter
                    .groupScreenShots(previewItems as ArrayList<ScreenShotItem>)
            list.forEachIndexed { index, item ->
                if (index == list.size - 1) item.imageAlpha = 1f
                screenShots.add(item)
            }

        }
    }

    fun reloadScreenShots(index: Int) {

        val previewItems = workCompound.getControlManager().imagePaths
        if (previewItems != null) {
            info("getPreviewsItems $previewItems")

            screenShots.clear()
            val list = ScreenShotPipeFilter
                    .groupScreenShots(previewItems as ArrayList<ScreenShotItem>)
            list.forEach {
                screenShots.add(it)
            }

        }
    }

    fun findImageStyleTwoIndex(): Int {
        // With 0 or 1 scenes the result is screenShots.size, one past the last item; otherwise it
        // is the last index with imageStyle 2, or 0 if there is none. A null scene list throws
        // here.
        var index = when (workCompound.script.getScriptContent().scenes!!.size) {
            in 0..1 -> screenShots.size
            else -> {
                var tempIndex = 0
                screenShots.forEachIndexed { index, item ->
                    if (item.imageStyle == 2) {
                        tempIndex = index
                    }
                }
                tempIndex
            }
        }
        return index
    }

    /**
     * 按转场位置设置各截图的背景标记
     */
    fun updateBackgroundFlags(images_count: Int, transitionIndex: Int) {
        Logger.debug("", "=====" + images_count + "====" + transitionIndex+"=====" + screenShots.size)
        // If images_count is below transitionIndex, items before the transition are flagged and
        // items after it cleared; otherwise the reverse. The item at transitionIndex is never
        // touched, e.g. transitionIndex 2 with 5 items changes positions 0, 1, 3 and 4.
        if (images_count < transitionIndex) {
            (0 until screenShots.size).forEach { i ->
                val item = screenShots[i]
                Logger.debug("", "=====" + i)
                if (i < transitionIndex) {
                    item.isBackgroundFlags = true
                    // Setting the item back through the observable list notifies bound observers
                    // of the change.
                    screenShots[i] = item
                }
                if (i > transitionIndex) {
                    item.isBackgroundFlags = false
                    screenShots[i] = item
                }
            }
        } else {
            (0 until screenShots.size).forEach { i ->
                val item = screenShots[i]
                if (i < transitionIndex) {
                    item.isBackgroundFlags = false
                    screenShots[i] = item
                }
                if (i > transitionIndex) {
                    item.isBackgroundFlags = true
                    screenShots[i] = item
                }
            }
        }
    }
}
