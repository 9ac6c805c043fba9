/*
 * Holds a profile with phone, follow, fan, play, script and like counts, where followStatus cannot
 * be null.
 */
package com.VelriTra.douxi.core.user

data class UserInfo2(
    val nickName:String?,
    val sgin:String?,
    val photo:String?,
    val summary:String?,
    val phone:String?,
    val followNum: Int,
    val fansNum: Int,
    val followStatus: String,
    val playNum: Int,
    val scriptNum: Int,
    val likeNum: Int,
    val beLikeNum: Int
)
