/*
 * Models a spine-type sprite whose type is always 4, set through the Sprite constructor; its extra
 * settings, a position and an action, travel in JSON under the key "private".
 */
package com.VelriTra.douxi.core.work.product

import com.VelriTra.base.utils.json.BaseJsonData
import com.fasterxml.jackson.annotation.JsonProperty

class SpineSprite(
    id: Int,
    start_time: Int,
    duration: Int,
    source: String?,
    @JsonProperty("private") var detail: Detail?
) : Sprite(TYPE_SPINE, id, start_time, duration, source) {
    /**
     * The no-argument form lets Jackson create an empty instance before it fills the fields.
     */
    constructor() : this(0, 0, 0, null, null)

    class Detail(
        var loc: Sprite.Locate?,
        var action: Action?
    ) : BaseJsonData {
        constructor() : this(null, null)

        class Action(
            var type: Int,
            var speed: Int,
            var end_posx: Int,
            var end_posy: Int
        ) : BaseJsonData {
            constructor() : this(0, 0, 0, 0)
        }
    }
}
