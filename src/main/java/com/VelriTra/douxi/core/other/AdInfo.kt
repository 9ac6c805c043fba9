/*
 * Holds nullable ad timing, length, url and link as a BaseJsonData type.
 */
package com.VelriTra.douxi.core.other

import com.VelriTra.base.utils.json.BaseJsonData

data class AdInfo(
    val startTime: String?,
    val endTime: String?,
    val length: Int?,
    val url: String?,
    val link: String?
) : BaseJsonData
