/*
 * Scene background sprite with type 2. Its detail, under the JSON key "private", holds a frame
 * position, background and blur flags, an optional move action and a layer order.
 */
package com.VelriTra.douxi.core.work.product

import com.VelriTra.base.utils.json.BaseJsonData
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * 场景背景
 * 背景：type = 2
 */
class ImageSprite(
    id: Int,
    start_time: Int,
    duration: Int,
    source: String?,
    @JsonProperty("private")
    var detail: Detail?
) : Sprite(2, id, start_time, duration, source) {
    constructor() : this(0, 0, 0, null, null)

    /**
     * 背景信息
     * locate：背景边框坐标
     * background：是否背景 默认0
     * blur：是否模糊 默认0
     * layer_level：图层前后顺序
     */
    class Detail(
        var locate: Locate? = null,
        var background: Int = 0,
        var action: Action? = null,
        var blur: Int? = 0,
        var layer_level: Int = 0
    ) : BaseJsonData {

        // For callers that give no layer order: it first builds an all-default Detail, then
        // overwrites four fields and leaves layer_level at 0.
        constructor(locate: Locate?, background: Int, action: Action?, blur: Int?) : this() {
            this.locate = locate
            this.background = background
            this.action = action
            this.blur = blur
            layer_level = 0
        }

        // Describes a movement of the background toward the end_posx and end_posy point, with a
        // type and a speed that both default to 0.
        class Action(
            var type: Int = 0,
            var speed: Int = 0,
            //移动结束位置坐标
            var end_posx: Int = 0,
            var end_posy: Int = 0
        ) : BaseJsonData
    }

}
