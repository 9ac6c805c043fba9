/*
 * Reduced record of a role sprite that keeps only its id, scale and placement.
 */
package com.VelriTra.douxi.core.product

import com.VelriTra.douxi.core.work.product.Sprite

data class ActorSpriteInfoTemp(
    var roleResId: String,
    var scale: Float = 1f,//初始缩放值
    var locate: Sprite.Locate? = null
)
