/*
 * Reference-image sprite with type 9, the same type NewFrameSprite uses. Its detail holds only a
 * Sprite.Locate position and is written under the JSON key "private".
 */
package com.VelriTra.douxi.core.work.product

import com.VelriTra.base.utils.json.BaseJsonData
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * 参考图
 */

class FrameSprite(
    id: Int,
    start_time: Int,
    duration: Int,
    source: String?,
    @JsonProperty("private")
    var detail: Detail?
) : Sprite(9, id, start_time, duration, source) {
    constructor() : this(0, 0, 0, null, null)


    /**
     * 边框信息
     */
    class Detail(
        var locate: Sprite.Locate?
    ) : BaseJsonData

}
