/*
 * Describes one background segment with mutable timing, bounds, color, type and change flag.
 */
package com.VelriTra.douxi.core.work.audio

/**
 * AudioEditor.insertAudio takes this as its selected region; fadeSoundEffectStartTime defaults to
 * -1 and fakeSoundEffectDurationDif to 0.
 */
data class BgmSegmentInfo(
    var bgmPath: String,
    var startTime: Int,
    var duration: Int,
    var weight: Float,
    var couldStartTime: Int,
    var couldEndTime: Int,
    var colorIndex: Int,
    var originalStartTime: Int,
    var endIvBgmLeftDistanceToRegionLeft: Int,
    var bgmRegionLeft: Int,
    var bgmRegionRight: Int,
    var bgmLength: Int,
    var isChanged: Boolean,
    var audioType: Int,
    var fadeSoundEffectStartTime: Int = -1,
    var bgmSettingInfo: BgmSettingInfo = BgmSettingInfo(),
    var fakeSoundEffectDurationDif: Int = 0
)
