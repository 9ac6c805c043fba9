/*
 * Declares a single record type, a data class marked as BaseJsonData, which nests a Product in
 * playContents and leaves most of its text fields nullable.
 */
package com.VelriTra.douxi.core.home.api

import com.VelriTra.base.utils.json.BaseJsonData
import com.VelriTra.douxi.core.product.Product

/**
 * Only commentNum, likeNum, likeStatus, status, progressUpload and isTypePlay are var, so only
 * those can change on an existing instance; every other property stays fixed once the object is
 * constructed.
 */
data class HomePageItem(
    var commentNum: Int,
    val createTime: Long,
    val description: String?,
    val directorId: String?,
    val directorName: String?,
    val directorPhoto: String?,
    val id: String?,
    var likeNum: Int,
    var likeStatus: Int,
    val playNum: Int,
    val staticCover: String?,
    var status: Int,
    var progressUpload: Int,
    val title: String?,
    val type: String?,
    val stripeUrl: String?,
    var isTypePlay: Boolean,
    val userId: String?,
    val writerId: String?,
    val writerName: String?,
    val writerPhoto: String?,
    val playScriptFile: String?,
    val playContents: Product?,
    val workId: Long,
    val remark: String?,   // 备注
    val modifyNum: Int, // 被重新修改的次数
    val editStatus: Int, // 编辑状态
    val length: Int,
    val scriptId: String?
) : BaseJsonData
