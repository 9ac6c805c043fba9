/*
 * Groups a_num, an optional a_xyName and a non-null xy_info list of ResourceSceneActorCoord
 * entries.
 */
package com.VelriTra.douxi.core.resource.api

import com.VelriTra.base.utils.json.BaseJsonData

data class ResourceSceneCoordinate(
    var a_num: Int,
    var a_xyName: String?,
    var xy_info: List<ResourceSceneActorCoord>
) : BaseJsonData
