/*
 * Holds bubble resource fields as mutable properties, each null until assigned.
 */
package com.VelriTra.douxi.core.resource.api

import com.VelriTra.base.utils.json.BaseJsonData

open class ResourceBubble: BaseJsonData {
  /**
   * Times here are String?, while ResourceBubbleTable stores them as Long?.
   */
  var a_createTime: String? = null
  var a_id: String? = null
  var a_name: String? = null
  var a_status: Int? = null
  var a_type: String? = null
  var a_updateTime: String? = null
  var a_url: String? = null
  var a_userId: String? = null
  var zipMd5: String? = null
  var zipUrl: String? = null
}
