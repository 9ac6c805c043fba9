/*
 * Holds one audio clip's name, source, start time, type and duration, with the type codes in the
 * companion object.
 */
package com.VelriTra.douxi.core.work.audio

import com.VelriTra.base.utils.json.BaseJsonData

open class AudioItem(var musicName: String?, var source: String, var start_time: Int, var type:Int, var duration: Int) :
    BaseJsonData {
    companion object {
        const val AUDIO_BG = 0//背景声音
        const val AUDIO_SOUND = 1//字幕配音

        const val AUDIO_SOUND_EFFECT = 2//音效
        /**
         * -1 marks that no sound effect is available.
         */
        const val AUDIO_SOUND_EFFECT_UNUSABLE = -1//无可用音效
    }
}
