/*
 * Mutable record of one scene: index, place name, sprite id, optional resource and thumbnail, and
 * time.
 */
package com.VelriTra.douxi.core.product

data class SceneRelateItem(
    var index: Int,
    var placeName: String,
    var resourceId: String?,
    var spriteId: Int,
    var thumbnail: String?,
    var time: String
) : BaseRelateItem()
