/*
 * Holds one custom face record read from JSON and, through @Parcelize, made Parcelable so it can
 * be passed between Android components. Nearly every field is nullable, a_scale defaults to "1",
 * and the mutable isManager and isSelected flags default to false.
 */
package com.VelriTra.douxi.core.resource

import android.os.Parcelable
import com.VelriTra.base.utils.json.BaseJsonData
import kotlinx.android.parcel.Parcelize

/**
 * 自定义表情
 */

@Parcelize
data class CustomFaceInfo (
    val a_id: String,
    val a_createTime: Long?,
    var a_nickName: String?, //昵称
    val a_status: Int?,
    val a_type: Int?,
    val a_updateTime: Long?,
    val a_url: String?, //预览图URL
    val a_userId: String?, //用户ID
    val default_filename: String?, //表情包名
    val zipUrl: String?, //表情包下载地址
    val zipMd5: String?, //表情包下载md5
    val a_description: String?, //描述
    val a_height: Int?, //高度
    val a_width: Int?, //宽度
    val a_forbiddenReasonId: String?,
    var a_remark: String?,
    val a_scale: String = "1",
    var isManager :Boolean = false,
    var isSelected: Boolean = false,
    var nameConf: List<Map<String, String>>? = null
): BaseJsonData, Parcelable {
    /**
     * Labels for kinds of face content; no code in this class reads them.
     */
    companion object{
        const val CONTENT_EMOJI = "emoji"
        const val CONTENT_STICKER = "sticker"
    }
}
