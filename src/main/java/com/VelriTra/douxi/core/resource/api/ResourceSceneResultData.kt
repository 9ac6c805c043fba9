/*
 * Read-only holder with a flat ResourceSceneTable list plus rows and total, and every field may be
 * null.
 */
package com.VelriTra.douxi.core.resource.api

import com.VelriTra.base.utils.json.BaseJsonData

data class ResourceSceneResultData(
    val list: List<ResourceSceneTable>?,
    val url: String?,
    val rows: Int?,
    val total: Int?
) : BaseJsonData
