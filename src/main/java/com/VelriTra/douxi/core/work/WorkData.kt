/*
 * Room entity for one editable work in table work_data. It holds script and play content,
 * timeline, chosen resources, publish states and content md5 values. Room fills rowId on insert
 * because it starts at 0 with autoGenerate. The accessor methods present status, length and
 * preview for the draft list, and the companion holds the integer codes used by the status fields.
 */
package com.VelriTra.douxi.core.work

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import com.VelriTra.douxi.core.product.ActorRelateItem
import com.VelriTra.douxi.core.product.SceneRelateItem
import com.VelriTra.douxi.core.product.TimeLineItem
import com.VelriTra.douxi.core.work.product.PlayContent
import com.VelriTra.douxi.core.work.script.ScriptContent

/**
 * 编辑实体类
 */
@Entity(tableName = "work_data")
data class WorkData(
    var scriptId: String?,
    var productId: String?,

    var reviseScriptId: String?,
    var reviseProductId: String?,


    var title: String,//作品名称
    var description: String?,
    var scriptContent: ScriptContent?,
    var playContent: PlayContent?,
    var status: Int,
    var scriptPublicStatus: Int,
    var productPublicStatus: Int,
    var updateTime: Long,
    var preview: String?,//预览图
    var previews: List<String>?,
    var gif: String?,//封面动图
    var longImage: String?,//分享/转让形象
    var actorResourceMap: Map<String, String>?,//保存用户使用的资源
    var sceneResource: List<String>?,
    var timeLines: List<TimeLineItem>?,//保存用户时间轴
    var roleSpriteItems: List<ActorRelateItem>?,
    var sceneSpriteItems: List<SceneRelateItem>?,
    var editScriptId: String?,
    var transferModle: Int,
    var editPlayId: String?,//加工的作品

    var scriptTitle: String,//剧本名称

    var loadProductStatus: Int?,//是否下载完接口

    var userId: String?,
    var scriptContentMD5: String?,
    var playContentMd5: String?,

    var productLength: Int//作品时长

    ) {
    /**
     * id
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var rowId: Long = 0

    /** The draft list's kind of draft: its status, 2 for a product. */
    fun getType() = status

    /**
     * Returns productLength widened to Long, so a stored 30 comes back as 30L.
     */
    fun getFinalVideoTime() = productLength.toLong()

    /**
     * Returns the preview field as the final video URL, so it is null whenever preview is null.
     */
    fun getFinalVideoUrl() = preview


    /**
     * The PUBLIC_ and PRODUCT_ codes share the values 0 to 2, and PRODUCT_ adds 3 for rejection. A
     * stored int alone therefore does not show which set it belongs to.
     */
    companion object {
        const val STATUS_IDLE = 0
        const val STATUS_WORKING = 1
        const val STATUS_DONE = 2
        const val STATUS_FAILED = 3

        const val PUBLIC_PRIVATE = 0
        const val PUBLIC_PUBLIC = 1
        const val PUBLIC_REVIEWING = 2//审核中

        const val PRODUCT_PRIVATE = 0
        const val PRODUCT_PUBLIC = 1
        const val PRODUCT_REVIEWING = 2//审核中
        const val PRODUCT_REJECTED = 3//驳回
    }
}
