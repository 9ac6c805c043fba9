/*
 * Holds a level, integer x and y, and a scale that falls back to 1f when the constructor omits it.
 */
package com.VelriTra.douxi.core.resource.api

import com.VelriTra.base.utils.json.BaseJsonData

data class ResourceSceneActorCoord(
    var a_level: Int,
    var a_x: Int,
    var a_y: Int,
    var a_scale: Float = 1f        //defaultValue = 1f
) : BaseJsonData
