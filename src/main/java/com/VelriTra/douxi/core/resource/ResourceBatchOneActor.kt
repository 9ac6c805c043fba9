/*
 * Extends ResourceActorTable with a mutable code field and passes every other constructor argument
 * to the parent unchanged and in the same order.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.core.resource.api.ResourceActorTable

/**
 * Only code becomes a property here; the rest are plain parameters, so how they are stored depends
 * on ResourceActorTable. a_id, a_sex, a_status and isHaveDefault cannot be null, and every other
 * forwarded argument can be. isHaveDefault is 0 when omitted.
 */
class ResourceBatchOneActor(
    var code: Int,
    a_id: String,
    a_createTime: Long?,
    a_description: String?,
    a_type: String?,
    a_updateTime: Long?,
    a_url: String?,
    zipMd5: String?,
    zipUrl: String?,
    a_age: String?,
    a_character: String?,
    a_job: String?,
    a_nickName: String?,
    a_sex: Int,
    default_filename: String?,
    a_forbiddenReasonId: String?,
    a_remark: String?,
    a_status: Int,
    a_userId: String?,
    a_width: Int?,
    a_height: Int?,
    a_publicStatus: String?,
    localPath: String?,
    defaultLocalPath: String?,
    a_closeShotParam: String?,
    isHaveDefault: Int = 0
): ResourceActorTable(
    a_id,
    a_createTime,
    a_description,
    a_type,
    a_updateTime,
    a_url,
    zipMd5,
    zipUrl,
    a_age,
    a_character,
    a_job,
    a_nickName,
    a_sex,
    default_filename,
    a_forbiddenReasonId,
    a_remark,
    a_status,
    a_userId,
    a_width,
    a_height,
    a_publicStatus,
    localPath,
    defaultLocalPath,
    a_closeShotParam,
    isHaveDefault
)
