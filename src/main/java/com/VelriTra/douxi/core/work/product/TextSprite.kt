/*
 * Models a text sprite whose type is always 5; its layout settings (position, optional font size,
 * alignment) are read and written in JSON under the key "private".
 */
package com.VelriTra.douxi.core.work.product

import com.VelriTra.base.utils.json.BaseJsonData
import com.fasterxml.jackson.annotation.JsonProperty

class TextSprite(
    id: Int,
    start_time: Int,
    duration: Int,
    source: String?,
    @JsonProperty("private") var detail: Detail?
) : Sprite(TYPE_TEXT, id, start_time, duration, source) {
    /**
     * Gives Jackson an empty instance to fill.
     */
    constructor() : this(0, 0, 0, null, null)

    class Detail(
        var locate: Sprite.Locate?,
        var font_size: Int?,
        var align_type: Int
    ) : BaseJsonData {

        class Font
        constructor(
            var size: Int
        ) : BaseJsonData {
            constructor() : this(0)
        }
    }
}
