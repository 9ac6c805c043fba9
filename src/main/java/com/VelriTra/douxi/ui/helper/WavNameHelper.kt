/*
 * Rewrites audio file names by string replacement between three suffix forms: plain .mp3,
 * voice-changed _change.mp3 and .wav. It also tests whether a voice and speed pair is the identity
 * setting.
 */
package com.VelriTra.douxi.ui.helper

import com.VelriTra.douxi.core.work.audio.AudioTimeLine
import com.av.record.FileName

/**
 * 音频文件名后缀转换（变声文件名与 wav 文件名之间）
 */
object WavNameHelper {

    /** Its callers reach it as WavNameHelper.instance. */
    val instance get() = this

    const val changeSuffix = "_change.mp3"
    const val wavSuffix = ".wav"
    const val emptySuffix = ".mp3"

    /** 时间线声音文件对应的 wav [FileName]；无声音文件时返回 null */
    fun getSoundFileName(audioTimeLine: AudioTimeLine): FileName? =
        audioTimeLine.timelineItem.soundFile?.let {
            // _change.mp3 is tested first because it also ends in .mp3: "a_change.mp3" and "a.mp3"
            // both map to "a.wav".
            val fileName = if (it.mp3File.endsWith(changeSuffix)) {
                it.mp3File.replace(changeSuffix, wavSuffix)
            } else {
                it.mp3File.replace(emptySuffix, wavSuffix)
            }
            FileName(fileName)
        }

    /**
     * 切换变声文件名
     * @param isReDefault 为 true 时去掉 [changeSuffix]，否则追加 [changeSuffix]
     */
    fun toChangedName(isReDefault: Boolean, mp3File: String): String {
        // "a.mp3" becomes "a_change.mp3" when isReDefault is false, and "a_change.mp3" goes back
        // to "a.mp3" when it is true.
        return if (isReDefault) {
            mp3File.replace(changeSuffix, emptySuffix)
        } else {
            appendChangeSuffix(mp3File)
        }
    }

    /** 转为 wav 路径（已带 [changeSuffix] 时替换为 wav） */
    fun toWavPath(path: String): String = when {
        // The check order matches getSoundFileName; paths with any other ending fall through
        // unchanged.
        path.endsWith(changeSuffix) -> path.replace(changeSuffix, wavSuffix)
        path.endsWith(emptySuffix) -> path.replace(emptySuffix, wavSuffix)
        else -> path
    }

    /**
     * An already-changed name is returned as is, so repeated calls never double the suffix.
     */
    private fun appendChangeSuffix(name: String): String = if (name.endsWith(changeSuffix)) {
        name
    } else {
        name.replace(emptySuffix, changeSuffix)
    }

    fun isIdentityTransform(voiceValue: Double, speedValue: Double): Boolean {
        // Both values are compared exactly, so 1.0000001 is not treated as 1.0.
        return voiceValue == 1.0 && speedValue == 0.0
    }
}
