/*
 * Edits the soundEffectList and bgmList copies of a work's audio tracks and writes changed
 * segments back into the work. Segments are inserted into free regions, buildGaps makes their
 * start times and durations fit, and the setters mark segments as changed. resampleMarkedSegments
 * then cuts each changed segment from its source file with AudioResample. Each callback swaps the
 * old track item for the new file in workCompound.audio, and when the last callback arrives,
 * mergeDone publishes whether every cut succeeded. The class also records voice audio that
 * insertRecordedBgm can place as a type-2 segment.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.product.NewSplitSprite
import com.VelriTra.douxi.core.work.audio.AudioItem
import com.VelriTra.douxi.core.work.audio.BgmSegmentInfo
import com.VelriTra.douxi.core.work.audio.OperateFreeRegion
import com.VelriTra.douxi.core.work.product.Sprite
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.utils.ToastHelper
import com.av.audio.AudioRecorder
import com.av.audio.AudioResample
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import java.util.UUID

class ProdEditMusicModel(context: Application) : ProdMusicCutViewModel(context) {
    var recordPath: String? = null
    val mergeDone = SingleLiveEvent<Boolean>()
    /**
     * Counts down from -1 with each inserted segment, so successive inserts get the distinct
     * negative values -1, -2, -3 and so on.
     */
    var nextSegmentId = -1
    /**
     * Shared by all resample callbacks of one resampleMarkedSegments run, and reset once the last
     * one reports.
     */
    private var resampleCount = 0
    private var resampleFailed = false
    //音效结尾与作品末尾之间保留的时长
    val tailReservedDuration = 100

    /**
     * Insertion position chosen by the most recent insertBgmSegment or insertRecordedBgm call.
     */
    var currentIndex = 0

    /**
     * Fresh copies of the stored tracks: the fragment inserts and removes soundEffectList entries
     * with track code 0 and bgmList entries with code 2.
     */
    val soundEffectList: MutableList<BgmSegmentInfo>
        get() = getMainTrackItems().toMutableList()
    val bgmList: MutableList<BgmSegmentInfo>
        get() = getOverlayTrackItems().toMutableList()

    /**
     * Keeps the first sprite for each start_time and skips later duplicates, in first-seen order.
     * It then appends a NewSplitSprite that starts where the last kept sprite ends; for example,
     * sprites starting at 0 (500 long), 0 and 500 (300 long) give 0, 500 and a split at 800.
     * Returns null when there is no content, no sprite list, or no sprite.
     */
    fun getUniqueSprites(): List<Sprite>? {
        val spriteInfo = workCompound.currentContent ?: return null
        val sprites = spriteInfo.sprite ?: return null
        val tempSprite = mutableMapOf<Int, Sprite>()
        var sprite: Sprite
        for (s in sprites) {
            sprite = s
            if (tempSprite.contains(sprite.start_time)) continue
            tempSprite[sprite.start_time] = sprite
        }
        val fixSprites = tempSprite.values.toMutableList()
        if (fixSprites.isEmpty()) return null
        var lastSprite = fixSprites[fixSprites.size - 1]
        var newSplitSprite = NewSplitSprite(
            -1,
            lastSprite.start_time + lastSprite.duration,
            null
        )
        fixSprites.add(newSplitSprite)
        return fixSprites
    }

    fun insertBgmSegment(
        startKey: Int,
        bgmPath: String,
        refreshPrg: Int,
        list: MutableList<BgmSegmentInfo>,
        stableVolume: Int
    ): MutableList<BgmSegmentInfo>? {
        // findSilenceAt gives null when startKey falls inside an existing segment, so nothing is
        // inserted.
        val freeRegion = findSilenceAt(startKey.toLong(), list) ?: return null//点了已经分割好的bgm
        val data: MutableList<BgmSegmentInfo> = ArrayList()
        data.addAll(list)
        currentIndex = 0
        // The new segment goes right after the last segment that starts before the free region,
        // which keeps a list sorted by start time sorted.
        for (i in 0 until list.size) {
            val segment = list[i]
            if (segment.startTime < freeRegion.startTime) {
                currentIndex = i + 1
            }
        }
        var nextId = nextAvailableId(list)
        // The segment is clipped to the free region: with a 3000 free region and refreshPrg of
        // 5000, it gets 3000.
        val realDuration = if (freeRegion.duration > refreshPrg) refreshPrg else freeRegion.duration
        val segmentInfo = BgmSegmentInfo(
            bgmPath,
            freeRegion.startTime,
            realDuration,
            ProductHelper.roundToTwoDecimals(realDuration, totalDuration.toFloat()),
            freeRegion.couldStartTime,
            freeRegion.couldEndTime,
            nextId,
            nextSegmentId--,
            0,
            0,
            0,
            refreshPrg,
            true,
            stableVolume
        )
        // The caller's list is left untouched; only the returned copy contains the new segment.
        data.add(currentIndex, segmentInfo)
        return data
    }

    /**
     * Walks the segments in order and mutates them in place, so each overlap check sees the
     * already corrected previous segment; the list must be sorted by start time. A first type-2
     * segment is trimmed to begin at minSegmentDuration, another first segment is moved to 0 only
     * if it starts below 0, each later overlapping segment is cut to begin at the previous end,
     * and a last type-2 segment is shortened at its tail.
     */
    fun buildGaps(bgmSegments: MutableList<BgmSegmentInfo>) {
        for ((index, segment) in bgmSegments.withIndex()) {
            //检查并更新起始段
            if (index == 0) {
                if (segment.audioType == 2) {
                    trimSegmentStart(segment, minSegmentDuration)
                } else if (segment.startTime < 0) {
                    shiftSegment(segment, 0)
                }
            } else {
                val gap = bgmSegments[index - 1]
                val endTime = gap.startTime + gap.duration
                if (segment.startTime < endTime) {
                    shiftSegment(segment, endTime)
                }
            }
            if (segment.audioType == 2 && index == bgmSegments.size - 1) {
                adjustSegmentTail(segment)
            }
        }
    }

    /**
     * Cuts the part before requiredStartTime off the front: start 20, duration 1000 and required
     * 100 give start 100 and duration 920, with 20 remembered as fadeSoundEffectStartTime. A
     * segment that already starts late enough gets -1 there instead.
     */
    private fun trimSegmentStart(segment: BgmSegmentInfo, requiredStartTime: Int) {
        if (segment.startTime < requiredStartTime) {
            val newDuration = segment.duration - (requiredStartTime - segment.startTime)
            segment.fadeSoundEffectStartTime = segment.startTime
            segment.startTime = requiredStartTime
            segment.duration = newDuration.toInt()
            segment.isChanged = true
        } else {
            segment.fadeSoundEffectStartTime = -1
        }
    }

    /**
     * Shortens the end so that at least tailReservedDuration is left before totalDuration: with a
     * total of 10000, start 9000 and duration 950, only 50 remain, so 50 is cut, giving duration
     * 900, and 50 is stored as fakeSoundEffectDurationDif.
     */
    private fun adjustSegmentTail(segment: BgmSegmentInfo) {
        val exceedingDuration =
            (tailReservedDuration - (totalDuration - segment.startTime - segment.duration)).toFloat()
        if (exceedingDuration > 0) {
            segment.duration = (segment.duration - exceedingDuration).toInt()
            segment.fakeSoundEffectDurationDif = exceedingDuration.toInt()
            segment.isChanged = true
        } else {
            segment.fakeSoundEffectDurationDif = 0
        }
    }

    /**
     * Moves the start and changes the duration by the same amount, so the end stays fixed: start
     * 800, duration 1000 and required 1000 give duration 800, and start -200 with required 0 also
     * gives 800. The pixel position and weight are recomputed to match.
     */
    private fun shiftSegment(segment: BgmSegmentInfo, requiredStartTime: Int) {
        val newDuration = segment.duration - (requiredStartTime - segment.startTime)
        segment.startTime = requiredStartTime
        segment.duration = newDuration
        segment.bgmRegionLeft = scaledToPixel(segment.startTime)
        segment.weight = ProductHelper.roundToTwoDecimals(segment.duration, totalDuration.toFloat())
        segment.isChanged = true
    }

    /**
     * Changes only the segment at position index, and an index out of range does nothing; the
     * change mark makes resampleMarkedSegments cut this segment again.
     */
    fun setSegmentVolume(volume: Float, index: Int, bgmSegments: MutableList<BgmSegmentInfo>) {
        for ((i, segment) in bgmSegments.withIndex()) {
            if (i == index) {
                segment.bgmSettingInfo.sound = volume
                segment.isChanged = true
                break
            }
        }
    }

    /**
     * Stores isMuted in bgmSettingInfo.isFadeIn of the segment at position index, which
     * resampleSegment passes to AudioResample as the first fade flag.
     */
    fun setSegmentMuted(
        isMuted: Boolean,
        index: Int,
        bgmSegments: MutableList<BgmSegmentInfo>
    ) {
        for ((i, segment) in bgmSegments.withIndex()) {
            if (i == index) {
                segment.bgmSettingInfo.isFadeIn = isMuted
                segment.isChanged = true
                break
            }
        }
    }

    /**
     * Stores isLooped in bgmSettingInfo.isFadeOut of the segment at position index, which
     * resampleSegment passes as the second fade flag.
     */
    fun setSegmentLooped(isLooped: Boolean, index: Int, bgmSegments: MutableList<BgmSegmentInfo>) {
        for ((i, segment) in bgmSegments.withIndex()) {
            if (i == index) {
                segment.bgmSettingInfo.isFadeOut = isLooped
                segment.isChanged = true
                break
            }
        }
    }

    fun hasMarkedSegment(
        bgmSegments: MutableList<BgmSegmentInfo>,
        soundEffectSegments: MutableList<BgmSegmentInfo>
    ): Boolean {
        var count = bgmSegments.count { it.isChanged }
        if (count > 0) return true
        count = soundEffectSegments.count { it.isChanged }
        return count > 0
    }

    /**
     * With no changed segment, mergeDone is set to true at once; otherwise one resample starts per
     * changed segment, each given the total count so that notifyResampleDone can tell when the
     * last one has finished.
     */
    fun resampleMarkedSegments(bgmSegments: MutableList<BgmSegmentInfo>) {
        var changedCount = 0
        for (segment in bgmSegments) if (segment.isChanged) changedCount++
        if (changedCount == 0) {
            mergeDone.value = true
            return
        }
        for (segment in bgmSegments) {
            if (segment.isChanged) {
                resampleSegment(segment, changedCount)
            }
        }

    }

    /**
     * The source offset comes from the segment's pixel distance, and the cut covers that offset
     * plus the segment duration. Output names combine the time and a UUID, so parallel cuts get
     * different files; type-2 segments go to the audio cache directory instead of the cut-bgm one.
     */
    private fun resampleSegment(
        segment: BgmSegmentInfo,
        count: Int
    ) {
        val startTime = pixelToDuration(segment.endIvBgmLeftDistanceToRegionLeft)
        val fileName = FileUtils2.getFileName(segment.bgmPath)
        var t1: String
        var t2: String
        FileUtils2.createDir(Paths.CUT_BGM_DIR)
        val stamp = System.currentTimeMillis().toString() + "_" + UUID.randomUUID().toString()
        t1 = Paths.CUT_BGM_DIR + stamp + ".mp3"
        t2 = Paths.CUT_BGM_DIR + stamp + ".wav"
        if (segment.audioType == 2) {
            FileUtils2.createDir(Paths.AUDIO_CACHE_DIR)
            t1 = Paths.AUDIO_CACHE_DIR + stamp + ".mp3"
            t2 = Paths.AUDIO_CACHE_DIR + stamp + ".wav"
        }
        val resample = AudioResample(segment.bgmPath, t1, t2)
        val info = segment.bgmSettingInfo
        resample.start(
            startTime.toLong(), (startTime + segment.duration).toLong(),
            info.isFadeIn,
            info.isFadeOut,
            info.sound,
            object : AudioResample.AudioTranslateCallBack {
                override fun AudioTranslateRetCallBack(success: Boolean) {
                    // On success the track item found by the segment's originalStartTime is
                    // replaced by an item pointing at the new mp3 file.
                    if (success) {
                        removeTrackItem(segment.originalStartTime, segment.audioType)
                        val audioItem = AudioItem(
                            fileName, t1, segment.startTime, segment.audioType, segment.duration
                        )
                        workCompound.audio.insertAudio(audioItem, segment, startTime)
                    }
                    // Reported on the UI thread whether or not the cut succeeded, so every started
                    // cut is counted.
                    launch(UI) {
                        notifyResampleDone(success, count)
                    }
                }
            })
    }

    /**
     * Calls removeRange only when workData holds an item of audioType that starts exactly at
     * originalStartTime.
     */
    fun removeTrackItem(originalStartTime: Int, audioType: Int) {
        val find = ProductHelper.getAudioByType(workCompound.workData, audioType).find { it.start_time == originalStartTime }
        if (find != null) {
            workCompound.audio.removeRange(originalStartTime, audioType)
        }
    }

    /**
     * Publishes once, after count reports: with count 3 and results true, false, true, the third
     * call sets mergeDone to false and resets both fields for the next run.
     */
    private fun notifyResampleDone(success: Boolean, count: Int) {
        //全部重采样任务结束后才发布结果
        resampleCount++
        if (!success) resampleFailed = true
        if (resampleCount == count) {
            resampleCount = 0
            val allSucceeded = !resampleFailed
            resampleFailed = false
            mergeDone.value = allSucceeded
        }
    }

    /**
     * Sets the allowed range of the segment at index to the gap around it: with segments at 0 (500
     * long), 1000 and 3000, index 1 gets couldStartTime 500 and couldEndTime 3000. The first
     * segment starts its range at 0, and the last one ends at totalDuration.
     */
    fun updateSegmentBounds(index: Int, bgmSegments: MutableList<BgmSegmentInfo>) {
        for ((i, segment) in bgmSegments.withIndex()) {
            //设置选中段音乐的边界范围
            if (i == index)
            {
                if (i == 0) {
                    segment.couldStartTime = 0
                    if (bgmSegments.size == 1) {
                        segment.couldEndTime = totalDuration.toInt()
                    } else {
                        segment.couldEndTime = bgmSegments[i + 1].startTime
                    }
                } else {
                    segment.couldStartTime =
                        bgmSegments[i - 1].startTime + bgmSegments[i - 1].duration
                    if (i == bgmSegments.size - 1) {
                        segment.couldEndTime = totalDuration.toInt()
                    } else {
                        segment.couldEndTime = bgmSegments[i + 1].startTime
                    }
                }
            }
        }
    }

    /**
     * Only the first segment whose originalStartTime matches is updated, and its weight is
     * recomputed from the new duration.
     */
    fun updateSegmentPath(
        bgmSegments: MutableList<BgmSegmentInfo>,
        selectedOriginalStartTime: Int,
        selectedDuration: Int,
        bgmFilePath: String
    ) {
        for (segment in bgmSegments) {
            if (segment.originalStartTime == selectedOriginalStartTime) {
                segment.duration = selectedDuration
                segment.bgmPath = bgmFilePath
                segment.weight =
                    ProductHelper.roundToTwoDecimals(selectedDuration, totalDuration.toFloat())
                break
            }
        }
    }

    /**
     * Returns the smallest colorIndex in 0..1000 that no segment uses, for example 2 when 0, 1 and
     * 3 are taken; if all are taken, it returns 0.
     */
    private fun nextAvailableId(dataList: MutableList<BgmSegmentInfo>): Int {
        val usedIds = mutableListOf<Int>()
        dataList.forEach {
            usedIds.add(it.colorIndex)
        }
        for (i in 0..1000) {
            val available = !usedIds.contains(i)
            if (available) return i
        }
        return 0
    }

    /**
     * The target file is created before recording starts; if creation fails, a toast is shown,
     * nothing is recorded and false is returned.
     */
    fun startRecording(): Boolean {
        recordPath = Paths.AUDIO_CACHE_DIR + System.currentTimeMillis() + ".mp3"
        val result = FileUtils2.createFile(recordPath)
        if (result) {
            AudioRecorder.get().startRecord(recordPath!!)
        } else {
            ToastHelper.getInstance(getApplication<Application>()).showResId(R.string.dx_record_failed)
        }
        return result
    }

    /**
     * Always stops the recorder; a take shorter than 1000 ms is passed to checkDubbingTimeShort
     * along with recordPath, and false is returned.
     */
    fun stopRecording(validTime: Int): Boolean {
        AudioRecorder.get().stopRecord()
        return if (validTime < 1000) {
            ProductHelper.checkDubbingTimeShort(getApplication<Application>(), recordPath)
            false
        } else {
            true
        }
    }

    /**
     * Places the segment like insertBgmSegment, but uses localValidTime as its length without
     * clipping it to the region, uses the region start as couldStartTime, and passes stableVolume
     * and 2 in the last two argument slots where insertBgmSegment passes refreshPrg and
     * stableVolume.
     */
    fun insertRecordedBgm(
        recordFreeRegion: OperateFreeRegion, localValidTime: Int, bgmPath: String,
        stableVolume: Int, list: MutableList<BgmSegmentInfo>
    ): MutableList<BgmSegmentInfo> {
        val data: MutableList<BgmSegmentInfo> = ArrayList()
        data.addAll(list)
        currentIndex = 0
        for (i in 0 until list.size) {
            val segment = list[i]
            if (segment.startTime < recordFreeRegion.startTime) {
                currentIndex = i + 1
            }
        }
        var nextId = nextAvailableId(list)
        val segmentInfo = BgmSegmentInfo(
            bgmPath,
            recordFreeRegion.startTime,
            localValidTime,
            ProductHelper.roundToTwoDecimals(localValidTime, totalDuration.toFloat()),
            recordFreeRegion.startTime,
            recordFreeRegion.couldEndTime,
            nextId,
            nextSegmentId--,
            0,
            0,
            0,
            stableVolume,
            true,
            2
        )
        data.add(currentIndex, segmentInfo)
        return data
    }
}
