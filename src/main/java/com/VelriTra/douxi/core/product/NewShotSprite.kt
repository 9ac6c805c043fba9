/*
 * Shot sprite built on Sprite, adding an optional focus sprite id and a detail for zooming and
 * moving the shot.
 */
package com.VelriTra.douxi.core.product

import com.VelriTra.base.utils.json.BaseJsonData
import com.VelriTra.douxi.core.work.product.Sprite
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Detail is read and written under the JSON key "private"; Sprite receives 7, the id, the start
 * time, 0 and an empty string.
 */
class NewShotSprite(id: Int, start_time: Int,var focusSpriteID: Int?,
    @JsonProperty("private") var detail: Detail?
) : Sprite(7,id,start_time,0,"")
{

    /**
     * No-argument constructor with zeros and nulls, so Jackson can create an instance before
     * filling its fields.
     */
    constructor():this(0,0,null,null)

    class Detail(
        var scale: Float,//镜头拉近拉远倍数
        var moveTo_x:Int,//镜头目标坐标
        var moveTo_y:Int
    ):SpriteDetail(),BaseJsonData
}
