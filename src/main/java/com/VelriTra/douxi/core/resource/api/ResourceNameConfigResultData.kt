package com.VelriTra.douxi.core.resource.api

import com.VelriTra.base.utils.json.BaseJsonData

import java.util.HashMap

//接口返回值实体
data class ResourceNameConfigResultData(
    val list: HashMap<String, List<ResourceNameConfigTable>>?,
    val rows: Int?,
    val total: Int?
) : BaseJsonData
