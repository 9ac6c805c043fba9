/*
 * Current default character sticker. Like FrameSprite it uses type 9, but it carries a nullable
 * index and a GifAndFrameDetail under "private".
 */
package com.VelriTra.douxi.core.work.product

import com.VelriTra.douxi.core.product.GifAndFrameDetail
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * 当前默认人物动态贴
 * 人物默认图
 * type = 9
 */
class NewFrameSprite(
    id: Int,
    start_time: Int,
    duration: Int,
    index: Int?,
    source: String?,
    @JsonProperty("private")
    var detail: GifAndFrameDetail?
) : Sprite(9, id, start_time, duration, source) {
    constructor() : this(0, 0, 0, null, null, null)

    var index: Int? = index
}
