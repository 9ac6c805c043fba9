/*
 * Pairs a tabIndex with an optional selected ResourceSceneTable, where null is allowed.
 */
package com.VelriTra.douxi.ui.work.event

import com.VelriTra.douxi.core.resource.api.ResourceSceneTable

class SceneSelectEvent(
    val tabIndex: Int,
    val selectedScene: ResourceSceneTable?
)
