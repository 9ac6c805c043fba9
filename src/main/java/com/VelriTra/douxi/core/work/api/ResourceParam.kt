/*
 * Data class pairing an id with a url, marked as BaseJsonData.
 */
package com.VelriTra.douxi.core.work.api

import com.VelriTra.base.utils.json.BaseJsonData

data class ResourceParam(
    val id: String,
    val url: String
) : BaseJsonData
