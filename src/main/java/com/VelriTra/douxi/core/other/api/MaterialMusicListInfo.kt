/*
 * Describes one music entry; only a_name is mutable and nullable, so it can be reassigned after
 * construction.
 */
package com.VelriTra.douxi.core.other.api

import com.VelriTra.base.utils.json.BaseJsonData

data class MaterialMusicListInfo(
    val a_createTime: Long,
    val a_id: String,
    val a_authorStatus: Int,
    val a_length: Int,
    val a_type: Int,
    var a_name: String?,
    val a_url: String,
    val a_userId: String
) : BaseJsonData
