/*
 * Nullable HashMap keys ResourceActorTable by String; rows and total nullable; no url.
 */
package com.VelriTra.douxi.core.resource.api

import com.VelriTra.base.utils.json.BaseJsonData

import java.util.HashMap

data class ResourceActorResultDatas (
    val list: HashMap<String,ResourceActorTable>?,
    val rows: Int?,
    val total: Int?
): BaseJsonData
