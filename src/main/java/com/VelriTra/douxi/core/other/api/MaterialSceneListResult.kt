/*
 * Pairs a nullable list of MaterialSceneListInfo with integer rows and total values.
 */
package com.VelriTra.douxi.core.other.api

data class MaterialSceneListResult(
    val list: List<MaterialSceneListInfo>?,
    val rows: Int,
    val total: Int
)
