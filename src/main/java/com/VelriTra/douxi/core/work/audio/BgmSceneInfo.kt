/*
 * Pairs a scene title with a scene time and a float weight.
 */
package com.VelriTra.douxi.core.work.audio

data class BgmSceneInfo(
    val sceneTitle: String,
    val sceneTime: Int,
    val weight: kotlin.Float
)
