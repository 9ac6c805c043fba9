/*
 * Describes one script: counts, author, titles, resources, file and contents. Most reference
 * fields are nullable, while the counters and statuses are plain non-null Ints.
 */
package com.VelriTra.douxi.core.home.api

import com.VelriTra.base.utils.json.BaseJsonData
import com.VelriTra.douxi.core.work.script.ScriptContent

/**
 * scriptContents is the only var, so it can be reassigned after construction independently of the
 * scriptFile string.
 */
data class ScriptDetail(
    val id: String?,
    val commentNum: Int,
    val likeNum: Int,
    val likeStatus: Int,
    val createTime: Long,
    val description: String?,
    val writerId: String?,
    val writerPhoto: String?,
    val writerName: String?,
    val modifyScriptTitle: String?,
    val modifyScriptId: String?,
    val title: String?,
    val playerResourceMap: Map<String, ResourceMap>?,
    val sceneResource: List<ResourceMap>?,
    val scriptFile: String?,
    var scriptContents: ScriptContent?,
    val tag: String?,
    val updateTime: String?,
    val status: Int,
    val editStatus: Int,
    val modifyNum: Int,
    val remark: String?
) : BaseJsonData
