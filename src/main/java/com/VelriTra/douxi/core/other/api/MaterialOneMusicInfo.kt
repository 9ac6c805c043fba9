/*
 * Holds one music material record implementing BaseJsonData; among its text fields only a_userId
 * is non-null, as is every numeric field.
 */
package com.VelriTra.douxi.core.other.api

import com.VelriTra.base.utils.json.BaseJsonData

data class MaterialOneMusicInfo(
    val a_author: String?,
    val a_classify: String?,
    val a_createTime: Long,
    val a_id: String?,
    val a_length: Int,
    val a_name: String?,
    val a_size: Int,
    val a_subId: String?,
    val a_type: Int,
    val a_updateTime: Long,
    val a_url: String?,
    val a_userId: String,
    val a_authorStatus: Int

) : BaseJsonData
