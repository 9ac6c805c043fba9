package com.VelriTra.douxi.core.home.api

import com.VelriTra.base.utils.json.BaseJsonData

/**
 * 上传通讯录
 */
data class UploadPhoneAdressBook(
    /**
     * 用户ID
     */
    val userId:String,
    /**
     * 用户联系人列表
     */
    val list: List<PhoneFriendsInfo>
) : BaseJsonData
