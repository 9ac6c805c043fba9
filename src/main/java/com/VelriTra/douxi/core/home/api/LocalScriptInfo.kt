/*
 * Holds mutable, nullable script state: edit id, per-player resource maps, scene resources and
 * content.
 */
package com.VelriTra.douxi.core.home.api

import com.VelriTra.douxi.core.work.script.ScriptContent

data class LocalScriptInfo(
    var editScriptId: String?,
    var playerResourceMap: Map<String, ResourceMap>?,
    var sceneResource: List<ResourceMap>?,
    var scriptContents: ScriptContent?
)
