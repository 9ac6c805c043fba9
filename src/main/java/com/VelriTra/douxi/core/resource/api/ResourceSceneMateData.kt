/*
 * Read-only holder whose list nests ResourceSceneTable entries as a list of lists, and all three
 * fields may be null.
 */
package com.VelriTra.douxi.core.resource.api

import com.VelriTra.base.utils.json.BaseJsonData

data class ResourceSceneMateData(
    val list: List<List<ResourceSceneTable>>?,
    val url: String?,
    val rows: Int?
) : BaseJsonData
