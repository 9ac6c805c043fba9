/*
 * Default animated character sticker with type 3. It carries a nullable index and a
 * GifAndFrameDetail that is serialized under "private".
 */
package com.VelriTra.douxi.core.work.product

import com.VelriTra.douxi.core.product.GifAndFrameDetail
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * 默认人物动态贴
 */
class GifSprite(
    id: Int,
    start_time: Int,
    duration: Int,
    index: Int?,
    source: String?,
    @JsonProperty("private")
    var detail: GifAndFrameDetail?
) : Sprite(3, id, start_time, duration, source) {
    constructor() : this(0, 0, 0, null, null, null)

    var index: Int? = index
}
