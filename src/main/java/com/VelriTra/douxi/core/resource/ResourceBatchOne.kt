/*
 * Names one resource by a type string and an id, as BaseJsonData.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.base.utils.json.BaseJsonData

data class ResourceBatchOne(
    var type: String,
    var id: String
) : BaseJsonData
