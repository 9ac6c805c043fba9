/*
 * Declares LikeInfo, a BaseJsonData data class whose five properties are all mutable and non-null.
 */
package com.VelriTra.douxi.core.home.api

import com.VelriTra.base.utils.json.BaseJsonData

data class LikeInfo(
    var uuid: String,
    var userId: String,
    var bindId: String,
    var type: Int,
    var action:String
):BaseJsonData{
}
