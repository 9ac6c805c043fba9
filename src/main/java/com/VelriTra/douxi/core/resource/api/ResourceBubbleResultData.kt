/*
 * Wraps a list of bubble table rows with nullable rows and total integers.
 */
package com.VelriTra.douxi.core.resource.api

import com.VelriTra.base.utils.json.BaseJsonData

data class ResourceBubbleResultData(
    val list: List<ResourceBubbleTable>?,
    val rows: Int?,
    val total: Int?
):BaseJsonData
