/*
 * Holds user profile fields, where only userId and isRegister cannot be null.
 */
package com.VelriTra.douxi.core.user

data class UserInfo(
    val userId: String,
    val nickName: String?,
    val sgin: String?,
    val photo: String?,
    val summary: String?,
    val isRegister: Int,
    val sid: String?
){
}
