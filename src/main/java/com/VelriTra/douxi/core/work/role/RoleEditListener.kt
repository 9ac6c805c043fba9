/*
 * Callbacks fired by RoleEditorImpl when a role's resource changes, or when actor or camera
 * sprites are added to a page.
 */
package com.VelriTra.douxi.core.work.role

import com.VelriTra.douxi.core.product.CameraSpriteInfoTemp
import com.VelriTra.douxi.core.resource.ResourceInfo
import com.VelriTra.douxi.core.work.product.Sprite

interface RoleEditListener {
    fun onRoleChanged(role: String, resourceInfo: ResourceInfo)
    fun onActorSpriteAdded(page: Int, resId: String, scale: Float, locate: Sprite.Locate)
    fun onCameraSpriteAdded(page: Int, cameras: CameraSpriteInfoTemp)
}
