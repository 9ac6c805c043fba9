/*
 * Links a nullable id to the voice settings held for it.
 */
package com.VelriTra.douxi.core.work.audio

import com.VelriTra.base.utils.json.BaseJsonData

data class IdentityVoiceConfig(
    val id: String?,
    val voice_conf: VoiceConfig
):BaseJsonData
