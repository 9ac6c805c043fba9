/*
 * Groups six mutable, non-null string fields, all required at construction, as BaseJsonData.
 */
package com.VelriTra.douxi.core.resource.api

import com.VelriTra.base.utils.json.BaseJsonData

data class ActorFace(
    var resType: String,
    var subId: String,
    var listOne: String,
    var nameId: String,
    var nameType: String,
    var listThree: String
): BaseJsonData
