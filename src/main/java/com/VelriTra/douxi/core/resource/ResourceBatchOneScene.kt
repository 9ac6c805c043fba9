/*
 * Extends ResourceSceneTable with a mutable code field and passes every other constructor argument
 * to the parent unchanged and in the same order.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.core.resource.api.ResourceSceneCoordinate
import com.VelriTra.douxi.core.resource.api.ResourceSceneTable

/**
 * When omitted, a_x is 480, a_y is 70 and isHaveDefault is 0. Because a_xyName follows with no
 * default, skipping a_x or a_y needs named arguments. An explicit null for either is passed on as
 * null, and a_scene_task must always be given.
 */
class ResourceBatchOneScene(
    var code: Int,
    a_id: String,
    a_createTime: Long?,
    a_description: String?,
    a_forbiddenReasonId: String?,
    a_remark: String?,
    a_name: String?,
    a_maxNum: Int,
    a_publicStatus: Int,
    a_type: String?,
    a_updateTime: Long?,
    a_url: String?,
    zipMd5: String?,
    zipUrl: String?,
    a_status: Int,
    a_userId: String?,
    a_x: Int? = 480,
    a_y: Int? = 70,
    a_xyName: String?,
    localPath: String?,
    defaultLocalPath: String?,
    isHaveDefault: Int = 0,
    a_scene_task: MutableList<ResourceSceneCoordinate>
): ResourceSceneTable(
    a_id,
    a_createTime,
    a_description,
    a_forbiddenReasonId,
    a_remark,
    a_name,
    a_maxNum,
    a_publicStatus,
    a_type,
    a_updateTime,
    a_url,
    zipMd5,
    zipUrl,
    a_status,
    a_userId,
    a_x,
    a_y,
    a_xyName,
    localPath,
    defaultLocalPath,
    isHaveDefault,
    a_scene_task
)
