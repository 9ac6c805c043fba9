/*
 * Carries a scriptId, nested lists of SceneResourceInfo and an optional Product; implements
 * BaseJsonData.
 */
package com.VelriTra.douxi.core.work.api

import com.VelriTra.base.utils.json.BaseJsonData
import com.VelriTra.douxi.core.product.Product

data class UploadScriptResult(
    val scriptId: String,
    val sceneResource: List<List<SceneResourceInfo>>,  //场景列表
    val playContents: Product?
) : BaseJsonData
