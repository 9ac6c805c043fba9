/*
 * Split sprite: a Sprite of type 8 with zero duration and an empty source, whose detail is stored
 * under the JSON key "private".
 */
package com.VelriTra.douxi.core.product

import com.VelriTra.base.utils.json.BaseJsonData
import com.VelriTra.douxi.core.work.product.Sprite
import com.fasterxml.jackson.annotation.JsonProperty

class NewSplitSprite(id:Int,start_time:Int,@JsonProperty("private")var detail:Any?):Sprite(type = 8,id = id,start_time = start_time,duration = 0,source = ""){
    constructor():this(0,0,null)
    class Detail():BaseJsonData{
    }
}
