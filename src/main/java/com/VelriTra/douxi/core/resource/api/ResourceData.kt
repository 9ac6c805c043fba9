package com.VelriTra.douxi.core.resource.api

import com.VelriTra.base.utils.json.BaseJsonData

//接口返回值实体
data class ResourceData(
    val list: List<ResourceItem>?,
    val url: String?,
    val rows: Int?,
    val total: Int?
) : BaseJsonData
