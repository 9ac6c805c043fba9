/*
 * Holds account credentials plus a voice configuration for each string key.
 */
package com.VelriTra.douxi.core.work.audio

import com.VelriTra.base.utils.json.BaseJsonData

data class AutoDubConfigByIdsResult(
    val account_number: SsrAccountInfo,
    val identity_voice_conf: Map<String, IdentityVoiceConfig>
):BaseJsonData
