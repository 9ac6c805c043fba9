/*
 * Holds mutable playback settings for a background track, defaulting to volume 1.0, no fade-in or
 * fade-out, SCOPE_WHOLE and MODE_NORMAL.
 */
package com.VelriTra.douxi.core.work.audio

data class BgmSettingInfo (
    var sound: Float = 1.0f,
    var isFadeIn: Boolean = false,
    var isFadeOut: Boolean = false,
    var applyScope: Int = SCOPE_WHOLE,
    var playMode: Int = MODE_NORMAL // 通用播放模式标记

) {
    companion object {
        const val SCOPE_NONE = 0
        const val SCOPE_WHOLE = 1

        // 0=循环，1=按原时长
        const val MODE_LOOP = 0
        const val MODE_NORMAL = 1
    }
}
