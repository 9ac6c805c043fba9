/*
 * Builds the title data for one storyboard scene and blanks sprite sources, both from the shared
 * workCompound.workData. buildSceneTitleData finds the scene item by position, picks its sprite
 * id, and reads start time and duration from the matching sprite in playContent.
 * clearSpriteSources picks each scene item's sprite id the same way and empties the source of the
 * matching sprites in the given PlayContent.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import com.VelriTra.douxi.core.product.CustomSceneTitleData
import com.VelriTra.douxi.core.product.SceneRelateItem
import com.VelriTra.douxi.core.work.product.PlayContent
import com.VelriTra.douxi.core.work.product.Sprite

/**
 * 编辑分镜fragment
 */
class ProductEditSceneFragViewModel : BaseWorkViewModel {

    constructor(context: Application) : super(context) {
    }

    /**
     * Returns the item at position index, or null when the list is null or index is out of range;
     * the whole list is walked even after a match.
     */
    private fun getSceneRelateItem(index: Int): SceneRelateItem? {
        var tempItem: SceneRelateItem? = null
        workCompound.workData.sceneSpriteItems?.forEachIndexed { i, item ->
            if (i == index) {
                tempItem = item
            }
        }
        return tempItem
    }

    /**
     * 构建分镜标题数据
     */
    fun buildSceneTitleData(index: Int, tabTitle: String): CustomSceneTitleData {

        val sceneRelate = getSceneRelateItem(index)

        val sceneIndex = sceneRelate?.index ?: -1

        // Position label: 0 gives F, the last index gives L, others M; with no item found
        // sceneIndex is -1, which matches L only when the list is empty.
        val sceneLocale = when (sceneIndex) {
            0 -> "F"
            workCompound.workData.sceneSpriteItems?.size?.minus(1) -> "L"
            else -> "M"
        }

        // 获取当前分镜图像id
        val spriteId = let {
            if (sceneRelate == null) {
                -1
            } else if (sceneRelate!!.spriteIds != null && sceneRelate!!.spriteIds.isNotEmpty()) {
                sceneRelate!!.spriteIds.first()
            } else {
                sceneRelate!!.spriteId
            }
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
                    // Without a matching sprite, or with spriteId -1, all three times stay 0; if
                    // several sprites match, the last one wins, e.g. start_time 2 and duration 3
                    // give endTime 5.
                    if (spriteId != -1 && it.id == spriteId) {
                        startTime = it.start_time
                        sceneTime = it.duration
                        endTime = startTime + sceneTime
                    }
                }
            }
        }

        return CustomSceneTitleData(sceneLocale, sceneIndex, tabTitle, sceneTime, 0f, spriteId, startTime, endTime)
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
