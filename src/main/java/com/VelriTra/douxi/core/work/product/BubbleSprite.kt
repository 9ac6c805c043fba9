/*
 * Speech-bubble sprite fixed to type 6. Its detail, serialized under "private", carries the text,
 * the id of the sprite it attaches to, a bubble resource id and a font size.
 */
package com.VelriTra.douxi.core.work.product

import com.VelriTra.base.utils.json.BaseJsonData
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * 气泡
 * 气泡：type 6
 */
class BubbleSprite(
    id: Int,
    start_time: Int,
    duration: Int,
    source: String?,
    @JsonProperty("private")
    var detail: Detail?
) : Sprite(6, id, start_time, duration, source) {
    /**
     * The no-argument form gives zero ids and times and leaves detail null until a JSON mapper or
     * a caller sets it.
     */
    constructor() : this(0, 0, 0, null, null)


    /**
     * 气泡信息
     * depend_to 依附目标依据 @Sprite.id
     * bubble 气泡资源ID
     */
    data class Detail(
        var text: String? = null,
        var depend_to: Int = 0,
        var bubble: Int = 0,
        var font: Font? = null
    ) : BaseJsonData {

        data class Font(
            var size: Int = 0
        ) : BaseJsonData
    }
}
