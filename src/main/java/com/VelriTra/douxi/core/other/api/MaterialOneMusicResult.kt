/*
 * Pairs one music record, which cannot be null, with a DetailAilTag that may be absent.
 */
package com.VelriTra.douxi.core.other.api

data class MaterialOneMusicResult(
    val music: MaterialOneMusicInfo,
    val tag: DetailAilTag?
)
