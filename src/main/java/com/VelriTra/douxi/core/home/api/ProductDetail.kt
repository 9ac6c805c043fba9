/*
 * Holds one composed video's full detail: its media, script and credits, like and comment counts,
 * and the voice and scene resources behind it. Every field is read-only except playContents, which
 * can be replaced after construction.
 */
package com.VelriTra.douxi.core.home.api

import com.VelriTra.base.utils.json.BaseJsonData
import com.VelriTra.douxi.core.product.Product
import com.VelriTra.douxi.core.work.api.ResourceParam

/**
 * Strings and collections may be null, but createTime, the counters, length, likeStatus,
 * editStatus and modifyNum are non-null and must always be given.
 */
data class ProductDetail(
    val id: String?,
    val cover: String?, //封面
    val createTime: Long, //创建时间
    val description: String?, //故事
    val directorId: String?,  //导演id
    val directorName: String?, //导演
    val directorPhoto: String?,
    val modifyPlayTitle: String?, //修改剧本标题
    val modifyPlayId: String?,
    val playUrl: String?, //视频合成地址
    val scriptId: String?, //剧本id
    val scriptTitle: String?,  //剧本标题
    val stripeUrl: String?,  //预览动画
    val gifUrl: String?,
    val staticCover: String?,
    val status: Int?,
    val title: String?,  //视频标题
    val uuid: String?,
    val commentNum: Int,
    val likeNum: Int,
    val likeStatus: Int,
    val writerId: String?, //编剧id
    val writerName: String?, //编剧
    val writerPhoto: String?,
    val playScriptFile: String?, //剧本
    var playContents: Product?,
    val playerResourceMap: Map<String, ResourceVoicesMap>?,  //声音资源
    val sceneResource: List<ResourceParam>?, //场景资源
    val length: Int,  //时长
    val editStatus: Int,
    val modifyNum: Int,
    val remark: String?
) : BaseJsonData {}
