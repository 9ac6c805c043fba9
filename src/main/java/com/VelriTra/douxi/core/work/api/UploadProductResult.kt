/*
 * Holds a single playerId string and implements BaseJsonData, like ResourceParam.
 */
package com.VelriTra.douxi.core.work.api

import com.VelriTra.base.utils.json.BaseJsonData

data class UploadProductResult(
    val playerId: String
) : BaseJsonData
