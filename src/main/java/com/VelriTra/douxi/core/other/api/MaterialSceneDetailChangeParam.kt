/*
 * Immutable record of a user id, status, name, tag list and id, implementing BaseJsonData.
 */
package com.VelriTra.douxi.core.other.api

import com.VelriTra.base.utils.json.BaseJsonData

data class MaterialSceneDetailChangeParam(

    val userId: String,

    val status: Int,

    val name: String,

    val tag: List<String>,

    val id: String
): BaseJsonData
