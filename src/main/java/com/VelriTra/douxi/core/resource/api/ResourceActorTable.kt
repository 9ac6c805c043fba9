/*
 * Defines a Room entity that stores each actor resource as one row in the resourcesActor table.
 * The row is keyed by the non-null a_id, and the class also implements BaseJsonData.
 */
package com.VelriTra.douxi.core.resource.api

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import com.VelriTra.base.utils.json.BaseJsonData

/**
 * Non-null Int columns such as a_sex and a_status become NOT NULL in Room, and isHaveDefault is 0
 * unless the caller passes another value.
 */
@Entity(tableName = "resourcesActor")
open class ResourceActorTable(
    @PrimaryKey
  val a_id: String,
  var a_createTime: Long?,
  var a_description: String?,
  var a_type: String?,
  var a_updateTime: Long?,
  var a_url: String?,
  var zipMd5: String?,
  var zipUrl: String?,
  var a_age: String?,
  var a_character: String?,
  var a_job: String?,
  var a_nickName: String?,
  var a_sex: Int,
  var default_filename: String?,
  var a_forbiddenReasonId: String?,
  var a_remark: String?,
  var a_status: Int,
  var a_userId: String?,
  var a_width: Int?,
  var a_height: Int?,
  var a_publicStatus: String?,
  var localPath: String?,
  var defaultLocalPath: String?,
  var a_closeShotParam: String?,
  var isHaveDefault: Int = 0
) : BaseJsonData {

}
