/*
 * Serializable record of one dubbed audio clip: who dubbed it, the mp3 file, pitch, tempo and
 * duration in one place.
 */
package com.VelriTra.douxi.core.product

import com.VelriTra.base.utils.json.BaseJsonData

data class SoundFileItem(
        var dubbiBy: String, // 必填：是谁配的音
        var mp3File: String,
        var pitch: Double,
        var tempo: Double,
        var duration: Int
) : BaseJsonData
