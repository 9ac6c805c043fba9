/*
 * Names a voice and sets its integer pitch, speech rate and volume.
 */
package com.VelriTra.douxi.core.work.audio

import com.VelriTra.base.utils.json.BaseJsonData

data class VoiceConfig(
    val pitch_rate: Int,
    val speech_rate: Int,
    val voice: String,
    val volume: Int
):BaseJsonData
