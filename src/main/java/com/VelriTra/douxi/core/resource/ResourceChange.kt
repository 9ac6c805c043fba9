package com.VelriTra.douxi.core.resource

/**
 * 记录变更物料
 *
 */
data class ResourceChange(
    var oldResId: String,
    var newResId: String?,
    var type: Int,
    var isNeedRePlace: Boolean,
    var defaultFace: String
)
