package com.VelriTra.douxi.core.resource

/**
 * 分享编辑物料后检查属性
 *
 * @param [oldResId] 原始物料ID
 * @param [type] 1头像 2换装 3语音
 * @param [check_result] 检查结果，是否独特可分享，true表示为独特，可以分享，false表示不是独特，不可分享
 *
 */
data class ResourceEditAfterCheck(
    var oldResId: String,
    var type: Int,
    var check_result: Boolean
)
