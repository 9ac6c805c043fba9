/*
 * Hooks through which the scene editor asks for a default scene id and reports each saved resource
 * or table by its slot index.
 */
package com.VelriTra.douxi.core.work.scene

import com.VelriTra.douxi.core.resource.ResourceInfo
import com.VelriTra.douxi.core.resource.api.ResourceSceneTable

interface SceneResourceCallback {

    fun getSceneResourceId(index: Int): String?

    fun saveSceneResource(index: Int, resourceInfo: ResourceInfo)
    fun saveSceneTable(index: Int, resourceSceneTable: ResourceSceneTable)



}
