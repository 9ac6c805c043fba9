/*
 * Bundles a background track's path, timing, type and playback settings; AudioEditor.findSegment
 * returns it.
 */
package com.VelriTra.douxi.core.work.audio

data class BgmAddInfo(
    var bgmPath: String,
    var bgmLength: Int,
    var ivBgmStartTime: Int,
    var startTime: Int,
    var colorIndex: Int,
    var audioType: Int,
    val fadeSoundEffectStartTime: Int,
    val fakeSoundEffectDurationDif: Int,
    val bgmSettingInfo: BgmSettingInfo
)
