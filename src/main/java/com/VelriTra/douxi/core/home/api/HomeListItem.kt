package com.VelriTra.douxi.core.home.api

import com.VelriTra.base.utils.json.BaseJsonData
import com.VelriTra.douxi.core.product.Product

/**
 * 发现页列表item
 *
 * @property id 剧本id
 * @property createTime 剧本生成时间
 * @property title 标题
 * @property directorId 导演id
 * @property directorName 导演昵称
 * @property directorPhoto 导演头像
 * @property staticCover 静态封面：9:16 (点击剧本,分享，用户-我的剧本分享图片)
 * @property length 剧本时长（秒）
 * @property editStatus 0 open 他人不可编辑！ 1:disabled 可编辑
 * @property playerResourceMap 封面播放素材
 * @property likeStatus 赞状态 0：未确认 1：确认
 * @property publicStatus 剧本公开状态 0-私有 1-公开 2审核
 *
 */
data class HomeListItem(
    var createTime: Long,
    var directorId: String?,
    var directorPhoto: String?,
    var id: String?,
    var scriptId: String?,
    var scriptTitle: String?,
    var staticCover: String?,
    var title: String?,
    var writerName: String?,
    var playScriptFile: String?,
    var playContents: Product?,
    var playerResourceMap: Map<String, ResourceVoicesMap>?,
    var likeNum: Int,
    var likeStatus: Int,
    var comments: List<CommentDetail>?,
    var directorName: String?,
    var length: Int,
    var editStatus: Int, // 剧本编辑状态
    var publicStatus: Int, // 剧本公开状态
    var followStatus: Int = -1 // 关注状态
) : BaseJsonData
