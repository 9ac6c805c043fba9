/*
 * Mutable state for one role sprite: its bitmap, status code, current size, scale and offsets,
 * placement, editor and eraser regions, and its offset from the background.
 */
package com.VelriTra.douxi.core.product

import android.graphics.Bitmap
import android.graphics.RectF

import com.VelriTra.douxi.core.work.product.Sprite

/**
 * Only roleResId must be given; every other field has a default, so a new instance starts unscaled
 * with status 1.
 */
data class ActorSpriteInfo(
    var roleResId: String,
    var sourceBitmap: Bitmap? = null,
    var status: Int = 1,//1正常,2已变形,3已编辑,
    var curW: Int = 0,//当前宽度
    var curH: Int = 0,//当前高度
    var scale: Float = 1f,//初始缩放值
    var transX: Int = 0,//初始位移x
    var transY: Int = 0,//初始位移y
    var isOperate: Boolean = false,
    var locate: Sprite.Locate? = null,
    var edgeRectF: RectF? = null,//编辑器区域
    var zoomRectF: RectF? = null,//橡皮擦笔刷区域
    var originalTransX: Int = 0,//原始位移x
    var originalTransY: Int = 0,//原始位移y
    var toBgLeft: Float = 0F,
    var toBgTop: Float = 0F
)
