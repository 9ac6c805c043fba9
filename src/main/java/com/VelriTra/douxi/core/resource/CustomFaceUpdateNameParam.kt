/*
 * Request body that sets a new nickname on one face of a user.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.base.utils.json.BaseJsonData

data class CustomFaceUpdateNameParam (
    val userId:String,
    val id:String,
    val updateNickname:String
): BaseJsonData
