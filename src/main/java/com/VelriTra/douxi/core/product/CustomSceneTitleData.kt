/*
 * Describes one scene's title entry, with its locale, display time, weight, sprite link and start
 * and end times; the class is open so subclasses can extend it.
 */
package com.VelriTra.douxi.core.product

open class CustomSceneTitleData(
        var sceneLocale: String,        //regional classification
        var sceneIndex: Int,            //sceneId  具体的场景
        var titleName: String,          //title
        var sceneTime: Int,             //视频中的展示时长
        var sceneWeight: Float,         //场景权重
        var sceneSpriteId: Int,
        var startTime: Int,
        var endTime: Int
) {
    /**
     * Single-letter markers for first, middle and last; nothing in this class reads them.
     */
    companion object {
        const val FIRST: String = "F"
        const val MIDDLE: String = "M"
        const val LAST: String = "L"
    }
}
