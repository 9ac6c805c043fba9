/*
 * Same list, url, rows, total shape as ActorResourceData, but of ResourceActorTable.
 */
package com.VelriTra.douxi.core.resource.api

import com.VelriTra.base.utils.json.BaseJsonData

data class ResourceActorResultData (
    val list: List<ResourceActorTable>?,
    val url: String?,
    val rows: Int?,
    val total: Int?
): BaseJsonData
