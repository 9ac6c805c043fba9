/*
 * Value record of ids, a type and a config id; only remark may be null.
 */
package com.VelriTra.douxi.core.other.api

data class TipOffReq(
    val uuid: String,
    val userId: String,
    val bindId: String,
    val type: Int,
    val reportConfigId: Int,
    val remark: String?
)
