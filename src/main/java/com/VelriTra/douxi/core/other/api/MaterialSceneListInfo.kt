package com.VelriTra.douxi.core.other.api

import com.VelriTra.base.utils.json.BaseJsonData

/**
 * 素材信息
 * @param  a_name 名称
 * @param  a_userId 用户id
 * @param  a_createTime 创建时间
 * @param  a_type 类型
 * @param  a_id 资源id
 * @param  a_cover 封面
 * @param  a_url 视频/图片地址
 * @param a_length 视频长度
 * @param a_authorStatus 审核状态
 * */
data class MaterialSceneListInfo(
    val a_cover: String?,
    val a_createTime: Long,
    val a_authorStatus: Int,
    val a_id: String,
    val a_length: Int,
    val a_type: Int,
    var a_name: String?,
    val a_url: String,
    val a_userId: String
): BaseJsonData
