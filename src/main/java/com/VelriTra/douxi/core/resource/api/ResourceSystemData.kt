/*
 * Holds a response carrying nested ResourceItem lists, an optional url and row count.
 */
package com.VelriTra.douxi.core.resource.api

import com.VelriTra.base.utils.json.BaseJsonData

data class ResourceSystemData (
    val list: List<List<ResourceItem>>?,
    val url: String?,
    val rows: Int?
) : BaseJsonData
