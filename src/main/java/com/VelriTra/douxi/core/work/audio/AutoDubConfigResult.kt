/*
 * Same fields as AutoDubConfigByIdsResult: account info and string-keyed voice configs.
 */
package com.VelriTra.douxi.core.work.audio

import com.VelriTra.base.utils.json.BaseJsonData

data class AutoDubConfigResult(
    val account_number: SsrAccountInfo,
    val identity_voice_conf: Map<String, IdentityVoiceConfig>
):BaseJsonData
