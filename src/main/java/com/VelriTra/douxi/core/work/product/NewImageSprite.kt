/*
 * Background sprite of type 2, the same type as ImageSprite, that also records a nullable actor
 * count. Its Detail extends SpriteDetail with position, blur and background values.
 */
package com.VelriTra.douxi.core.work.product

import com.VelriTra.base.utils.json.BaseJsonData
import com.fasterxml.jackson.annotation.JsonProperty

class NewImageSprite(
        id: Int,
        start_time: Int,
        duration: Int,
        actorCount: Int?,
        source: String?,
        @JsonProperty("private")
        var detail: Detail?
) : Sprite(2, id, start_time, duration, source) {
    constructor() : this(0, 0, 0, 0, null, null)

    var actorCount: Int? = actorCount


    class Detail(
            var locate: Locate?, var blur: Int?, var background: Int
    ) : SpriteDetail(), BaseJsonData {

    }
}
