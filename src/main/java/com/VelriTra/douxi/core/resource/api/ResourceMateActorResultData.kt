/*
 * JSON result holding a non-null nested ResourceActorTable list; here rows is a String, not an
 * Int.
 */
package com.VelriTra.douxi.core.resource.api

import com.VelriTra.base.utils.json.BaseJsonData

data class ResourceMateActorResultData(
    val list: List<List<ResourceActorTable>>,
    val url: String?,
    val rows: String?
) : BaseJsonData
