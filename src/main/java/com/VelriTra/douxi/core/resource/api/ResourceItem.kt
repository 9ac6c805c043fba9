/*
 * Open JSON model of one resource whose mutable fields all start as null, so any field missing
 * from the input stays null.
 */
package com.VelriTra.douxi.core.resource.api

import com.VelriTra.base.utils.json.BaseJsonData

//无数据库版实体
open class ResourceItem : BaseJsonData {
    var a_id: String? = null
    var a_name: String? = null
    var a_url: String? = null
    var a_description: String? = null
    var a_createTime: String? = null
    var a_type: String? = null
    var a_updateTime: String? = null
    var zipUrl: String? = null
    var zipMd5: String? = null
}
