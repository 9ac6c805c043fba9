/*
 * Holds an access token and app key as non-null strings.
 */
package com.VelriTra.douxi.core.work.audio

import com.VelriTra.base.utils.json.BaseJsonData

data class SsrAccountInfo(
    val access_token: String,
    val app_key: String
):BaseJsonData
