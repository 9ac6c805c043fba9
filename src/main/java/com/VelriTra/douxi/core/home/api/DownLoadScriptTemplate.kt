/*
 * One page of script templates with paging counters; the data list may be null.
 */
package com.VelriTra.douxi.core.home.api

import com.VelriTra.base.utils.json.BaseJsonData

data class DownLoadScriptTemplate(
    var page:Int,
    var size: Int,
    var count: Int,
    var totalPage: Int,
    var data: List<ScripteTemplate>?
): BaseJsonData {
}
