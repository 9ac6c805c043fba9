/*
 * Text sprite of type 5 whose Detail, under the JSON key "private", stores an inner type. The
 * companion names two such values: DES as 1 and DIALOG as 2.
 */
package com.VelriTra.douxi.core.work.product

import com.VelriTra.base.utils.json.BaseJsonData
import com.fasterxml.jackson.annotation.JsonProperty

class NewTextSprite(
        id: Int,
        start_time: Int,
        duration: Int,
        source: String?,
        @JsonProperty("private")
        var detail: Detail?
) : Sprite(5, id, start_time, duration, source) {
    constructor() : this(0, 0, 0, null, null)


    class Detail(var type: Int) : SpriteDetail(), BaseJsonData {
    }

    companion object {
        const val DES: Int = 1
        const val DIALOG: Int = 2
    }
}
