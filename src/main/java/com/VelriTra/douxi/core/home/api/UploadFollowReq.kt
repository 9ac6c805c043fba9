/*
 * Carries the four required strings of a follow action request.
 */
package com.VelriTra.douxi.core.home.api

/**
 * Unlike the other models here, this one does not implement BaseJsonData.
 */
data class UploadFollowReq(
    val uuid: String,
    val userId: String,
    val currentUserId: String,
    val action: String
)
