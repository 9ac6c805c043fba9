/*
 * Sprite subtype built with fixed first argument 8 whose untyped detail maps to the JSON key
 * "private".
 */
package com.VelriTra.douxi.core.product

import com.VelriTra.base.utils.json.BaseJsonData
import com.VelriTra.douxi.core.work.product.Sprite
import com.fasterxml.jackson.annotation.JsonProperty

class SplitSprite(
    id: Int,
    start_time: Int,
    @JsonProperty("private")
    var detail: Any?
) : Sprite(8, id, start_time, 0, "") {
    /**
     * Declares no fields, and detail is typed Any? rather than this class.
     */
    class Detail : BaseJsonData

    /**
     * No-argument form: id 0, start time 0 and no detail.
     */
    constructor() : this(0, 0, null)
}
