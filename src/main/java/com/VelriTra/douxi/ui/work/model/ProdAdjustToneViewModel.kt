/*
 * Adjusts tempo and pitch for every audio line of one role in a work. adjustTone and
 * adjustToneOrStop both feed collectAndChange. It gathers the role's sound files, hands them to
 * NativeChangeSound and counts the asynchronous callbacks. Once all have reported, it either
 * rewrites the role's timeline through applyToneToRole or plays one previewed line through the
 * shared MediaPlayerManager. The durations map and the enabled flag are state shared between those
 * callbacks and applyToneToRole, and the interpolation helpers map tempo or pitch values to
 * progress positions.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import android.media.MediaPlayer
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.product.SoundFileItem
import com.VelriTra.douxi.core.product.TimeLineItem
import com.VelriTra.douxi.core.work.audio.AudioTimeLine
import com.VelriTra.douxi.ui.helper.MediaPlayerManager
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.helper.WavNameHelper
import com.VelriTra.douxi.ui.work.event.RoleEvent
import com.VelriTra.douxi.ui.work.event.ToneChangedEvent
import com.VelriTra.douxi.ui.work.event.TypeEvent
import com.VelriTra.douxi.utils.ToastHelper
import com.av.record.FileName
import com.av.record.NativeChangeSound
import com.eightbitlab.rxbus.Bus
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ProdAdjustToneViewModel(context: Application) : BaseWorkViewModel(context) {

    /**
     * Holds durations reported by the native callbacks, keyed by the file name each callback
     * passes back. applyToneToRole looks them up by the wav path of each changed mp3 name and
     * clears the map afterwards; a failed batch clears it too.
     */
    var durations = mutableMapOf<String, Long>()
    /**
     * Set false when any file in a batch fails to convert and true again when a whole batch
     * succeeds; while false, applyToneToRole returns without touching the timeline.
     */
    var enabled = true
    private val mediaPlayerManager: MediaPlayerManager

    init {
        mediaPlayerManager = MediaPlayerManager.getInstance()
    }

    fun adjustTone(role: String, position: Int, tempoValue: Double, pitchValue: Double, isChangeDuration: Boolean) {
        // 重置时无需底层变调，直接应用到角色
        val isReset = WavNameHelper.isIdentityTransform(tempoValue, pitchValue)
        // An identity transform skips native conversion. Otherwise collectAndChange converts every
        // line of the role except position, then calls applyToneToRole once all callbacks succeed.
        if (!isReset) {
            collectAndChange(true, role, position, tempoValue, pitchValue, isChangeDuration, isReset)
        } else {
            applyToneToRole(role, tempoValue, pitchValue, isChangeDuration, isReset)
        }
    }

    private fun applyToneToRole(
        role: String,
        tempoValue: Double,
        pitchValue: Double,
        isChangeDuration: Boolean,
        isReset: Boolean
    ) {
        if (!enabled) {
            return
        }
        val lines = workCompound.audio.getEffectsByName(role)
        val l = lines.size
        var change = false
        var line: AudioTimeLine
        var timeLine: TimeLineItem
        var soundFile: SoundFileItem
        var newTimeLine: AudioTimeLine
        for (i in 0 until l) {
            line = lines[i]
            // Builds a fresh TimeLineItem from the existing one, passing 0 as the fourth argument,
            // then copies spriteIds and sceneIndex, which the constructor does not take.
            timeLine = TimeLineItem(
                line.timelineItem.startTime,
                line.timelineItem.duration,
                line.timelineItem.content,
                0,
                line.timelineItem.role,
                line.timelineItem.contentType,
                line.timelineItem.soundFile,
                line.timelineItem.actorID
            )
            timeLine.spriteIds = line.timelineItem.spriteIds
            timeLine.sceneIndex = line.timelineItem.sceneIndex

            newTimeLine = AudioTimeLine(line.oldPosition, timeLine)
            // Lines without a sound file are skipped and get neither the new tone nor a duration
            // update.
            soundFile = newTimeLine.timelineItem.soundFile ?: continue
            soundFile.pitch = pitchValue
            soundFile.tempo = tempoValue
            soundFile.mp3File = WavNameHelper.toChangedName(isReset, soundFile.mp3File)

            if (isChangeDuration) {
                // At tempo 1.0 the stored duration applies; otherwise the duration from the native
                // conversion is used, and if none was recorded for that path the line keeps its
                // current duration.
                val duration: Int? = if (tempoValue == 1.0) {
                    soundFile.duration
                } else {
                    durations[WavNameHelper.toWavPath(soundFile.mp3File!!)]?.toInt()
                }
                newTimeLine.timelineItem.duration = duration ?: newTimeLine.timelineItem.duration
                workCompound.audio.addEffect(newTimeLine)
                change = true
            } else {
                // Without a duration change the audio list is rebuilt from the work data, once per
                // line, instead of re-adding the effect.
                ProductHelper.rebuildAudioList(workCompound.workData)
            }
        }
        // A RoleEvent is sent only when at least one line was re-added; otherwise a
        // ToneChangedEvent is sent.
        if (change) {
            Bus.send(RoleEvent(role))
        } else {
            Bus.send(ToneChangedEvent())
        }
        durations.clear()
    }

    fun stopPlayback() {
        mediaPlayerManager.stop()
    }

    /**
     * 为true时对position行变调并播放，否则停止播放
     *
     * @param isSameAsTemp 为true时变调并播放，false：停止播放
     * @param role 变调后的角色名称
     * @param position 产品行的index
     * @param soundSpeed 语速
     * @param soundTone 音调
     * @param isFullCalc 是否更新duration
     */
    fun adjustToneOrStop(
        isSameAsTemp: Boolean,
        role: String,
        position: Int,
        soundSpeed: Double,
        soundTone: Double,
        isLock: Boolean,
        isFullCalc: Boolean
    ) {
        if (isSameAsTemp) {
            // A true isSameAsTemp becomes collectAndChange(false, ...), which converts only the
            // position line and plays it.
            collectAndChange(false, role, position, soundSpeed, soundTone, isFullCalc, WavNameHelper.isIdentityTransform(soundSpeed, soundTone))
        } else {
            // 停止播放
            stopPlayback()
        }

    }
    /**
     * 收集和变调文件到数组，调用底层NativeChangeSound接口
     *
     * @param isSameAsTemp true：收集除position外的所有行，完成后应用到角色；false：仅收集position行，完成后播放
     * @param role 变调后的角色名称
     * @param position 需要播语音的产品行index
     * @param soundSpeed 语速
     * @param soundTone 音调
     * @param isChangeDuration 是否更新duration
     * @param isReset 是否是重置，重置时不调用底层变调
     */
    private fun collectAndChange(
        isSameAsTemp: Boolean,
        role: String,
        position: Int,
        soundSpeed: Double,
        soundTone: Double,
        isChangeDuration: Boolean,
        isReset: Boolean
    ) {
        val ls = workCompound.audio.getEffectsByName(role)
        var ps: AudioTimeLine? = null
        val fileNames = ArrayList<FileName>()
        // In apply mode every line except position is collected; in preview mode only the line at
        // position is, and it is also kept in ps. Lines for which getSoundFileName returns null
        // are left out, so fileNames can be shorter than the role's line list.
        for (i in ls.indices) {
            val ai = ls[i]
            if (isSameAsTemp) {
                if (i != position) {
                    val fn = WavNameHelper.getSoundFileName(ai)
                    if (fn != null) {
                        fileNames.add(fn)
                    }
                }
            } else {
                if (i == position) {
                    ps = ai
                    val fn = WavNameHelper.getSoundFileName(ai)
                    if (fn != null) {
                        fileNames.add(fn)
                    }
                }
            }
        }
        if (fileNames.size > 0) {
            if (!isReset) {
                val nc = NativeChangeSound()
                var count = 0
                var allSuccess = true
                // Each callback is posted to the UI thread and synchronized on the view model.
                // count and allSuccess are local to this call, so the final branch runs when the
                // number of callbacks equals the number of submitted files. For example, three
                // files with one failure end in the failure branch after the third callback.
                val cb = NativeChangeSound.ChangeSoundResultCallBack { success, duration, fileName ->
                    launch(UI) {
                        // 不同线程任务需同步数据
                        synchronized(this@ProdAdjustToneViewModel) {
                            durations[fileName] = duration
                            ++count
                            if (!success) {
                                allSuccess = false
                            }
                            if (count == fileNames.size) {
                                if (allSuccess) {
                                    enabled = true
                                    if (isSameAsTemp) {
                                        applyToneToRole(role, soundSpeed, soundTone, isChangeDuration, isReset)
                                    } else {
                                        // In preview mode fileNames is non-empty only when the
                                        // position line was collected, so ps is set here.
                                        playSoundFile(ps!!, isReset)
                                    }
                                } else {
                                    enabled = false
                                    durations.clear()
                                    ToastHelper.getInstance(getApplication<Application>())
                                        .showResId(R.string.dx_product_adjust_tone_failed_hint)
                                }
                            }
                        }
                    }
                }
                val fileNameArr = fileNames.toTypedArray()
                nc.changeSound(cb, fileNameArr, soundTone, soundSpeed)
            } else if (!isSameAsTemp) {
                playSoundFile(ps!!, isReset)
            }
        } else {
            // With nothing to convert, apply mode still updates the role, while preview mode plays
            // nothing.
            if (isSameAsTemp) {
                applyToneToRole(role, soundSpeed, soundTone, isChangeDuration, isReset)
            }
        }
    }


    private object PlaybackCompletionListener : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mp: MediaPlayer?) {
            Bus.send(TypeEvent(2))
        }
    }

    private fun playSoundFile(line: AudioTimeLine, isReset: Boolean) {
        // The listener is set on the shared manager before each play, so every finished preview
        // posts TypeEvent(2) on the bus.
        mediaPlayerManager.setOnCompletionListener(PlaybackCompletionListener)
        val soundFile = line.timelineItem.soundFile!!
        // The name is derived the same way as in applyToneToRole, so the preview plays the
        // converted file, or the original on reset.
        val mp3File = WavNameHelper.toChangedName(isReset, soundFile.mp3File)
        mediaPlayerManager.play(mp3File)
    }


    /**
     * 线性插值计算，结果保留两位小数
     * @param startRate 起始值，可能比终止值大也可能更小
     * @param endRate 目标值，可能比起始值大也可能更小
     * @param currentPro 当前的进度
     * @param startPro 起始进度
     * @param interval 间隔
     */
    fun interpolateRounded(startRate: Double, endRate: Double, currentPro: Int, startPro: Int, interval: Int): Double {
        // 线性插值计算原始值
        val rawValue = startRate * 1.0 + (endRate - startRate) * (currentPro - startPro) / interval
        // 保留两位小数
        val formatted = DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(rawValue)
        return formatted.toDouble()
    }

    /**
     * 插值计算，从范围[start, end]映射到[startIndex, startIndex + step]
     */
    private fun interpolate(value: Double, start: Double, end: Double, startIndex: Int, step: Int): Int {
        // toInt truncates toward zero. For example, 0.75 between 0.5 and 1.0 over 25 steps from 25
        // gives 37.5 and returns 37.
        return (((value - start) * 1.0 * step) / (end - start) + startIndex).toInt()
    }

    fun tempoToProgress(tempoValue: Double): Int {
        // Four segments of 25 steps map 0.25–2.0 onto 0–100, with 1.0 at 50. Values above 2.0
        // return 0, and values below 0.25 give negative progress.
        return when {
            tempoValue <= 0.5 -> interpolate(tempoValue, 0.25, 0.5, 0, 25)
            tempoValue <= 1.0 -> interpolate(tempoValue, 0.5, 1.0, 25, 25)
            tempoValue <= 1.5 -> interpolate(tempoValue, 1.0, 1.5, 50, 25)
            tempoValue <= 2.0 -> interpolate(tempoValue, 1.5, 2.0, 75, 25)
            else -> 0
        }
    }

    fun pitchToProgress(pitchValue: Double): Int {
        // Maps -6..6 linearly onto 0..100, so 0 gives 50 and 1.0 gives 58 after truncation.
        return interpolate(pitchValue, -6.0, 6.0, 0, 100)
    }


}
