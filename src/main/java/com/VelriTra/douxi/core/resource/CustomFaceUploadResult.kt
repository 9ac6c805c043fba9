/*
 * Wraps a nullable list of CustomFaceInfo entries as BaseJsonData.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.base.utils.json.BaseJsonData

data class CustomFaceUploadResult(
    val info: List<CustomFaceInfo>?
): BaseJsonData
