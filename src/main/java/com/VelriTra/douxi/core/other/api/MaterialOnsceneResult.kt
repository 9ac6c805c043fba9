/*
 * Pairs one scene record, which cannot be null, with an optional DetailAilTag, mirroring the music
 * result.
 */
package com.VelriTra.douxi.core.other.api

data class MaterialOnsceneResult(
    val scene: MaterialOneSceneInfo,
    val tag: DetailAilTag?
)
