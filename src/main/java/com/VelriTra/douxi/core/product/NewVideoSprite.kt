/*
 * Video sprite: a Sprite of type 10 with caller-given duration and source, and a typed detail
 * stored under the JSON key "private".
 */
package com.VelriTra.douxi.core.product

import com.VelriTra.base.utils.json.BaseJsonData
import com.VelriTra.douxi.core.work.product.Sprite
import com.fasterxml.jackson.annotation.JsonProperty

class NewVideoSprite(id: Int,start_time: Int,duration: Int,source:String?,@JsonProperty("private")var detail:Detail?): Sprite(type = 10,id = id,start_time= start_time,duration = duration,source = source) {
    /**
     * No-argument form for deserialization, which leaves every field zero or null.
     */
    constructor():this(0,0,0,null,null)

    class Detail(var locate:Locate?,var blur:Int?,var background:Int):SpriteDetail(),BaseJsonData{

    }
}
