/*
 * Holds one named resource record as a BaseJsonData data class, where only a_id must be non-null
 * and every other field may be null.
 */
package com.VelriTra.douxi.core.resource.api

import com.VelriTra.base.utils.json.BaseJsonData

data class ResourceNameItem(
    var a_id: String,
    var a_createTime: String?,
    var a_count: Int?,
    var a_enable: Int?,
    var a_name: String?,
    var a_nameId: Int?,
    var a_type: Int?,
    var a_updateTime: String?
) : BaseJsonData
