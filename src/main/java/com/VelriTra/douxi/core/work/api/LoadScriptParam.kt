/*
 * Holds the values of one script load request; the script contents, description, scene resources
 * and optional ids are nullable.
 */
package com.VelriTra.douxi.core.work.api

import com.VelriTra.base.utils.json.BaseJsonData
import com.VelriTra.douxi.core.work.script.ScriptContent

/**
 * playerResourceMap is a MutableMap, so its entries can change after construction even though the
 * property is a val.
 */
data class LoadScriptParam(
    val uuid: String,
    val title: String, //标题
    val description: String?, //描述
    val scriptContents: ScriptContent?, //脚本内容
    val playerResourceMap: MutableMap<String, ResourceParam>, //参与角色
    val sceneResource: List<ResourceParam>?,
    val writerId: String,
    val editScriptId: String?,
    val publicStatus: Int, //是否公开
    val fileName: String?,
    val scriptId: String?
): BaseJsonData
