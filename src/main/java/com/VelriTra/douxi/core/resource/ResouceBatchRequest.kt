/*
 * Pairs a mutable list of ResourceBatchOne entries with a user id.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.base.utils.json.BaseJsonData

data class ResouceBatchRequest(
    var list: MutableList<ResourceBatchOne>,
    var userId: String
) : BaseJsonData
