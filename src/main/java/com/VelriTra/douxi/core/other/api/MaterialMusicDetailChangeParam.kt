/*
 * Carries a music item's id, user id, status, name and tags as BaseJsonData.
 */
package com.VelriTra.douxi.core.other.api

import com.VelriTra.base.utils.json.BaseJsonData

data class MaterialMusicDetailChangeParam(
    val userId: String,
    val status: Int,
    val name: String,
    val tag: List<String>,
    val id: String
) : BaseJsonData
