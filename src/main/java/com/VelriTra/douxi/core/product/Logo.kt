/*
 * Wraps an optional logo source string as JSON data.
 */
package com.VelriTra.douxi.core.product

import com.VelriTra.base.utils.json.BaseJsonData

data class Logo(
    var source: String?
):BaseJsonData
