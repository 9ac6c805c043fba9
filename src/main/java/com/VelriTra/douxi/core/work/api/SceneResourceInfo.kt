/*
 * Plain data holder for a_id, a scene name and its link; not BaseJsonData.
 */
package com.VelriTra.douxi.core.work.api

data class SceneResourceInfo(
    val a_id: String,
    val a_name: String,  // 场景名称
    val a_url: String    // 场景对应链接
)
