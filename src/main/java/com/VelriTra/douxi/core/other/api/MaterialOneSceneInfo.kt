/*
 * Holds one scene material record implementing BaseJsonData, with cover, description, level,
 * maxNum and x/y text fields beside the music record's common ones.
 */
package com.VelriTra.douxi.core.other.api

import com.VelriTra.base.utils.json.BaseJsonData

data class MaterialOneSceneInfo(
    val a_cover: String?,
    val a_createTime: Long,
    val a_description: String?,
    val a_id: String,
    val a_length: Int,
    val a_level: String?,
    val a_maxNum: Int,
    val a_name: String?,
    val a_type: Int,
    val a_updateTime: Long,
    val a_url: String,
    val a_userId: String,
    val a_x: String?,
    val a_xyName: String?,
    val a_y: String?,
    val a_authorStatus: Int
) : BaseJsonData
