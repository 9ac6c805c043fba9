/*
 * Holds a nullable list of tag strings, as BaseJsonData.
 */
package com.VelriTra.douxi.core.other.api

import com.VelriTra.base.utils.json.BaseJsonData

data class DetailAilTag(
    val ail_tag: List<String>?
) : BaseJsonData
