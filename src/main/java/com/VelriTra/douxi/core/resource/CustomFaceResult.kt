/*
 * Holds a list of custom faces and a total count, either of which may be null.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.base.utils.json.BaseJsonData

data class CustomFaceResult(
    val list:List<CustomFaceInfo>?,
    val total: Int?
) : BaseJsonData
