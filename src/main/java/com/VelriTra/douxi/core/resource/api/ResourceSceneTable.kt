/*
 * Room entity for one scene resource row in the resourcesScene table, keyed by a_id and holding
 * server metadata, zip download fields and local file paths; ResourceSceneDao reads and writes
 * these rows.
 */
package com.VelriTra.douxi.core.resource.api

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import com.VelriTra.base.utils.json.BaseJsonData

/**
 * Because a_id is the primary key, the REPLACE inserts in ResourceSceneDao overwrite the existing
 * row with the same id, and omitted a_x, a_y and isHaveDefault take 480, 70 and 0.
 */
@Entity(tableName = "resourcesScene")
open class ResourceSceneTable(
    @PrimaryKey
    val a_id: String,
    var a_createTime: Long?,
    var a_description: String?,
    var a_forbiddenReasonId: String?,
    var a_remark: String?,
    var a_name: String?,
    var a_maxNum: Int,
    var a_publicStatus: Int,

    var a_type: String?,
    var a_updateTime: Long?,
    var a_url: String?,
    var zipMd5: String?,
    var zipUrl: String?,

    var a_status: Int,
    var a_userId: String?,
    var a_x: Int? = 480,
    var a_y: Int? = 70,
    var a_xyName: String?,


    var localPath : String?,
    var defaultLocalPath : String?,
    var isHaveDefault : Int = 0,
    var a_scene_task: List<ResourceSceneCoordinate>?
) : BaseJsonData
