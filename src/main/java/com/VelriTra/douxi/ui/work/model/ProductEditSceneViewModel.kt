/*
 * Prepares the storyboard tab list for the scene editing screen from the shared
 * workCompound.workData, and offers a one-shot scene event and a sprite-source reset.
 * getSceneTitles makes two passes. The first builds one entry per scene item with its sprite's
 * start, duration and end times, and sums the durations. The second gives each entry its share of
 * that total. clearSpriteSources blanks the source in a given PlayContent of each sprite picked by
 * a scene item.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.core.product.CustomSceneTitleData
import com.VelriTra.douxi.core.work.product.PlayContent
import com.VelriTra.douxi.core.work.product.Sprite
import com.VelriTra.douxi.ui.helper.ProductHelper

/**
 * 编辑分镜页面
 */
class ProductEditSceneViewModel : BaseWorkViewModel {

    /**
     * One-shot event raised by fireSceneEvent; it carries no value.
     */
    val sceneEvent = SingleLiveEvent<Void>()

    constructor(context: Application) : super(context) {

    }

    /**
     * 触发分镜事件
     */
    fun fireSceneEvent() {
        sceneEvent.call()
    }

    /**
     * 累计分镜时间比率
     */
    private var accumulatedTime: Float = 0f

    /**
     * 获取分镜列表数据
     */
    fun getSceneTitles(): List<CustomSceneTitleData> {

        val customSceneList = mutableListOf<CustomSceneTitleData>()

        val rootSceneList = mutableListOf<CustomSceneTitleData>()

        // 所有分镜总时长
        var compoundTime = 0f

        workCompound.workData.sceneSpriteItems?.forEachIndexed { index, item ->

            val title = ProductHelper.buildSceneTitle(getApplication(), index, item)
            val sceneIndex = item.index

            val sceneLocale = when (sceneIndex) {
                0 -> "F"
                // Compares the item's own index field, not its list position, against the last
                // list position.
                workCompound.workData.sceneSpriteItems!!.size - 1 -> "L"
                else -> "M"
            }

            // 获取当前分镜图像id
            val spriteId = let {
                if (item.spriteIds != null && !item.spriteIds.isEmpty()) item.spriteIds.first() else item.spriteId
            }

            // 分镜时长
            var sceneTime = 0
            // 开始时间
            var startTime = 0
            // 结束时间
            var endTime = 0

            workCompound.workData.playContent?.apply {
                if (sprite != null && sprite!!.isNotEmpty()) {
                    sprite!!.forEach {
                        if (spriteId != -1 && it.id == spriteId) {
                            startTime = it.start_time
                            sceneTime = it.duration

                            // Total used for the shares; it grows once per matching sprite, so
                            // scenes with no match add nothing.
                            compoundTime += sceneTime
                            endTime = startTime + sceneTime
                        }
                    }
                }
            }

            rootSceneList.add(CustomSceneTitleData(sceneLocale, sceneIndex, title, sceneTime, 0f, spriteId, startTime, endTime))
        }

        accumulatedTime = 0f
        rootSceneList.forEachIndexed { index, sceneData ->
            // 最后一项取剩余比例
            val percent = if (index == rootSceneList.size - 1) 1 - accumulatedTime
            else {
                ProductHelper.roundToTwoDecimals(sceneData.sceneTime, compoundTime)
            }
            accumulatedTime += percent
            customSceneList.add(CustomSceneTitleData(sceneData.sceneLocale, sceneData.sceneIndex, sceneData.titleName, sceneData.sceneTime,
                    percent, sceneData.sceneSpriteId, sceneData.startTime, sceneData.endTime))
        }

        return customSceneList
    }

    /**
     * 清空sprite
     */
    fun clearSpriteSources(playContent: PlayContent?) {
        workCompound.workData.sceneSpriteItems?.apply {
            forEach { item ->

                val spriteId = if (item.spriteIds != null && !item.spriteIds.isEmpty()) {
                    item.spriteIds.first()
                } else {
                    item.spriteId
                }

                // The sprite list must be an ArrayList at runtime for the write-back cast to
                // succeed; each changed sprite is written back at the same index.
                playContent?.sprite?.forEachIndexed { index, playSprite ->
                    if (spriteId != -1 && playSprite.id == spriteId) {
                        playSprite.source = ""
                        (playContent?.sprite as ArrayList<Sprite>)[index] = playSprite
                    }
                }
            }
        }
    }
}
