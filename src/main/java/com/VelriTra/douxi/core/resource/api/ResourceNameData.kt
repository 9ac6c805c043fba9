/*
 * JSON result of ResourceNameItem lists keyed by string in a nullable map, with nullable rows and
 * total.
 */
package com.VelriTra.douxi.core.resource.api

import com.VelriTra.base.utils.json.BaseJsonData

import java.util.HashMap

data class ResourceNameData(
    val list: HashMap<String, List<ResourceNameItem>>?,
    val rows: Int?,
    val total: Int?
) : BaseJsonData
