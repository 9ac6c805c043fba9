package com.VelriTra.douxi.core.home.api

import com.VelriTra.base.utils.json.BaseJsonData

/**
 * 分享地址结果
 */
data class ShareUrlResule(
    /**
     * 分享地址
     */
    val shareUrl: String
) : BaseJsonData
