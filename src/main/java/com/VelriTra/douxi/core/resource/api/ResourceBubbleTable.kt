/*
 * Defines the Room entity for the resources_bubble table, with one row per bubble keyed by the
 * non-null a_id.
 */
package com.VelriTra.douxi.core.resource.api

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import com.VelriTra.base.utils.json.BaseJsonData

/**
 * As a data class, two instances are equal only when every constructor property matches, and
 * isHaveDefault is 0 when it is not passed.
 */
@Entity(tableName = "resources_bubble")
data class ResourceBubbleTable(
  @PrimaryKey
  val a_id: String,
  var a_subtype: String?,
  var a_createTime: Long?,
  var a_name: String?,
  var a_type: String?,
  var a_updateTime: Long?,
  var a_url: String?,
  var zipMd5: String?,
  var zipUrl: String?,
  var a_status: Int,
  var a_userId: String?,
  var localPath: String?,
  var defaultLocalPath: String?,
  var isHaveDefault: Int = 0
):BaseJsonData
