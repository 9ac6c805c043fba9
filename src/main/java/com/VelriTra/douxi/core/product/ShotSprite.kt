/*
 * Sprite subtype built with fixed first argument 7 and zero or empty trailing arguments; its
 * detail holds camera and depend_to and maps to the JSON key "private".
 */
package com.VelriTra.douxi.core.product

import com.VelriTra.base.utils.json.BaseJsonData
import com.VelriTra.douxi.core.work.product.Sprite
import com.fasterxml.jackson.annotation.JsonProperty

class ShotSprite(
    id: Int,
    start_time: Int,
    @JsonProperty("private")
    var detail: Detail?
) : Sprite(7, id, start_time, 0, "") {
    companion object {
        const val CAMERA_FULL = 0
        const val CAMERA_CLOSE = 1
        const val CAMERA_DISTANT = 2
    }

    class Detail(
        var camera: Int,
        var depend_to: Int
    ) : BaseJsonData

    /**
     * No-argument form: id 0, start time 0 and no detail.
     */
    constructor() : this(0, 0, null)
}
