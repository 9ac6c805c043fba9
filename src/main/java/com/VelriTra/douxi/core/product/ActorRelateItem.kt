/*
 * Data holder pairing a role with a resource id and thumbnail, inheriting sprite-id tracking.
 */
package com.VelriTra.douxi.core.product

data class ActorRelateItem(var role: String?, var resourceId: String?, var thumbnail :String?):BaseRelateItem()
