/*
 * Carries nullable ActorResourceItem list with url, rows and total, each nullable.
 */
package com.VelriTra.douxi.core.resource.api

import com.VelriTra.base.utils.json.BaseJsonData

data class ActorResourceData (
    val list: List<ActorResourceItem>?,
    val url: String?,
    val rows: Int?,
    val total: Int?
): BaseJsonData
