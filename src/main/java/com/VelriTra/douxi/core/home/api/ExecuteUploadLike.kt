/*
 * Like request naming a target id, type and fromType, with HOME_LIST set to 1.
 */
package com.VelriTra.douxi.core.home.api

data class ExecuteUploadLike(
    val id: String?,
    val type: String,
    val fromType: Int
) {
    companion object{
        val HOME_LIST = 1
    }
}
