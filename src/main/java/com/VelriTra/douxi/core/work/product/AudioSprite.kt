/*
 * Sound-effect and dubbing sprite, fixed to sprite type 1. Its detail holds the volume and is
 * serialized under the JSON key "private".
 */
package com.VelriTra.douxi.core.work.product

import com.VelriTra.base.utils.json.BaseJsonData
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * 音效。【包括配音】
 * 配音-type：1
 */
class AudioSprite(
    id: Int,
    start_time: Int,
    duration: Int,
    source: String?,
    @JsonProperty("private")
    var detail: Detail?
) : Sprite(1, id, start_time, duration, source) {
    constructor() : this(0, 0, 0, null, null)

    /**
     * 音效信息
     * @param volume 音量大小
     */
    data class Detail(
        var volume: Float = 0f
    ) : BaseJsonData
}
