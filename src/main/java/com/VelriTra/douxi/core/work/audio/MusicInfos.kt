/*
 * Carries a nullable list of Music together with integer rows and total values.
 */
package com.VelriTra.douxi.core.work.audio

data class MusicInfos(
    val list: List<Music>?,
    val rows: Int,
    val total: Int
)
