package com.VelriTra.douxi.core.work.api

import com.VelriTra.base.utils.json.BaseJsonData

/**
 * 音频的zip包
 */
data class AudioZipResource(
    val resourceId: String,
    val zipUrl: String
): BaseJsonData
