/*
 * Summary of a recommended user's profile; followStatus and isSelf (false by default) can change
 * after construction.
 */
package com.VelriTra.douxi.core.home.api

data class RecommendInfo(
    val nickName: String?,
    val sgin: String?,
    val photo: String?,
    val userId: String,
    var followStatus: String,
    var isSelf: Boolean = false
)
