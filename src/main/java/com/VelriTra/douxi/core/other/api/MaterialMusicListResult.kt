/*
 * Wraps a list of music entries that may be null, plus non-null rows and total counts.
 */
package com.VelriTra.douxi.core.other.api

data class MaterialMusicListResult(
    val list: List<MaterialMusicListInfo>?,
    val rows: Int,
    val total: Int
)
