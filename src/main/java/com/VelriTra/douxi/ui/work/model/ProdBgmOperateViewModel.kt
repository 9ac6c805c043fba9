/*
 * Edits a timeline of background-music and recorded-audio segments (audioType 2), then turns
 * changed segments into new audio files. Insert methods return a new list with the segment placed
 * by start time. buildGaps and resetSegmentBounds keep segments from overlapping. The setters mark
 * segments isChanged. prepareSegmentsForMerge starts one AudioResample per changed segment; each
 * callback swaps the audio in workCompound.audio, then counts completions on the UI dispatcher,
 * and mergeResult fires once when the last one reports. pendingCount and anyFailed carry state
 * across those callbacks; insertIndex and nextId carry state across inserts.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.work.audio.AudioItem
import com.VelriTra.douxi.core.work.audio.BgmSegmentInfo
import com.VelriTra.douxi.core.work.audio.OperateFreeRegion
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.utils.ToastHelper
import com.av.audio.AudioRecorder
import com.av.audio.AudioResample
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import java.util.UUID

class ProdBgmOperateViewModel(application: Application) :
    ProductBgmViewModel(application) {
    private val TAG = "ProdBgmOperateViewModel"
    /**
     * Set either directly by prepareSegmentsForMerge when nothing changed, or by onSegmentFinished
     * after the last resample callback.
     */
    private val resultLiveData = SingleLiveEvent<Boolean>()
    val mergeResult: SingleLiveEvent<Boolean>
        get() = resultLiveData

    /**
     * Completed resample callbacks in the current merge; reset to 0 once it reaches the
     * changed-segment total.
     */
    private var pendingCount = 0
    private var anyFailed = false

    /**
     * Margin used by clipSegmentEnd: a recorded last segment is trimmed so at least this much
     * remains between its end and totalDuration.
     */
    val maxDuration = 100

    /**
     * Public so callers can read where the last insert placed its segment.
     */
    var insertIndex = 0
    /**
     * Post-decremented on each insert, so inserted segments get -1, -2, -3… as the eighth
     * constructor argument.
     */
    var nextId = -1

    fun insertBgmSegment(
        time: Int,
        bgmPath: String,
        bgmLength: Int,
        list: MutableList<BgmSegmentInfo>,
        audioType: Int
    ): MutableList<BgmSegmentInfo>? {
        // findSilenceAt comes from the parent class; when it returns null, this method returns
        // null and the list is left alone.
        val freeRegion = findSilenceAt(time.toLong(), list)
        if (freeRegion != null) {
            // Works on a copy, so the caller's list is never modified.
            val segments = mutableListOf<BgmSegmentInfo>()
            if (list.isNotEmpty()) {
                segments.addAll(list)
            }
            insertIndex = 0
            // Leaves insertIndex one past the last segment starting before the region. For starts
            // [0, 5000, 9000] and a region at 6000 it ends as 2, which keeps a start-sorted list
            // sorted.
            for (i in list.indices) {
                if (list[i].startTime < freeRegion.startTime) {
                    insertIndex = i + 1
                }
            }
            val segId = findFreeSegmentId(list)
            // The new segment gets the shorter of the free gap and the music. A 3000 gap with 5000
            // of music gives 3000.
            val duration = if (freeRegion.duration > bgmLength) bgmLength else freeRegion.duration
            val bgmSegmentInfo = BgmSegmentInfo(
                bgmPath,
                freeRegion.startTime,
                duration,
                ProductHelper.roundToTwoDecimals(duration, totalDuration.toFloat()),
                freeRegion.couldStartTime,
                freeRegion.couldEndTime,
                segId,
                nextId--,
                0, 0, 0,
                bgmLength,
                true,
                audioType
            )
            segments.add(insertIndex, bgmSegmentInfo)
            return segments
        }
        return null
    }

    fun buildGaps(bgmSegments: List<BgmSegmentInfo>) {
        // Runs in list order, and each segment is checked against the previous one after that one
        // was already adjusted, so the list must be sorted by start time.
        bgmSegments.forEachIndexed { index, bgmSegmentInfo ->
            if (index == 0) {
                // audioType 2: recorded audio
                if (bgmSegmentInfo.audioType == 2) {
                    //录音修到0秒时
                    clipSegmentStart(bgmSegmentInfo, minSegmentDuration)
                } else {
                    // A non-recorded first segment only moves when it starts before 0.
                    // shiftSegmentStart then trims its duration by the amount cut off.
                    if (bgmSegmentInfo.startTime < 0) {
                        shiftSegmentStart(bgmSegmentInfo, 0)
                    }
                }
            } else {
                val prevSegment = bgmSegments[index - 1]
                val prevEndTime = prevSegment.startTime + prevSegment.duration
                //如果起始点小于前一个结束点，则起始点移到前一个结束点
                if (bgmSegmentInfo.startTime < prevEndTime) {
                    // Example: the previous segment starts at 1000 with duration 2000, so it ends
                    // at 3000. A segment at 2500 with duration 1500 becomes start 3000, duration
                    // 1000.
                    shiftSegmentStart(bgmSegmentInfo, prevEndTime)
                }
            }
            //录音修到超出视频时长时
            if (bgmSegmentInfo.audioType == 2 && index == bgmSegments.size - 1) {
                // Only the last segment can run into the end of the video, so only it is
                // end-clipped.
                clipSegmentEnd(bgmSegmentInfo)
            }
        }
    }

    /**
     * Moves a recorded segment's start forward to startTime and shortens it by the same amount.
     * Unlike shiftSegmentStart, it leaves bgmRegionLeft and weight untouched.
     */
    private fun clipSegmentStart(segment: BgmSegmentInfo, startTime: Int) {
        if (segment.startTime < startTime) {
            val timeDuration = startTime - segment.startTime
            val duration = segment.duration - timeDuration
            // Keeps the pre-clip start; -1 in the else branch marks that no start clip happened.
            segment.fadeSoundEffectStartTime = segment.startTime
            segment.startTime = startTime
            segment.duration = duration
            segment.isChanged = true
        } else {
            segment.fadeSoundEffectStartTime = -1
        }
    }

    private fun clipSegmentEnd(segment: BgmSegmentInfo) {
        // Time left on the timeline after the segment ends.
        val endTimeAbsDuration = totalDuration - segment.startTime - segment.duration
        // Example: totalDuration 10000, start 9000, duration 950 leaves 50, so the overshoot is
        // 50. Duration becomes 900, ending at 9900.
        val intLength: Float = maxDuration - endTimeAbsDuration
        if (intLength > 0) {
            segment.duration = (segment.duration - intLength).toInt()
            segment.fakeSoundEffectDurationDif = intLength.toInt()
            segment.isChanged = true
        } else {
            segment.fakeSoundEffectDurationDif = 0
        }
    }

    private fun shiftSegmentStart(segment: BgmSegmentInfo, startTime: Int) {
        val timeDuration = startTime - segment.startTime
        val duration = segment.duration - timeDuration
        segment.startTime = startTime
        segment.duration = duration
        // Keeps the on-screen position and the weight in step with the new start and duration.
        segment.bgmRegionLeft = scaledToPixel(segment.startTime)
        segment.weight = ProductHelper.roundToTwoDecimals(segment.duration, totalDuration.toFloat())
        segment.isChanged = true
    }

    fun setVolume(
        sound: Float,
        selectedPosition: Int,
        bgmSegments: MutableList<BgmSegmentInfo>
    ) {
        // The return inside the inline forEachIndexed exits setVolume itself at the first match. A
        // position out of range changes nothing.
        bgmSegments.forEachIndexed { index, bgmSegmentInfo ->
            if (index == selectedPosition) {
                bgmSegmentInfo.bgmSettingInfo.sound = sound
                bgmSegmentInfo.isChanged = true
                return
            }
        }
    }

    fun setSegmentEnabled(
        checked: Boolean,
        selectedPosition: Int,
        bgmSegments: MutableList<BgmSegmentInfo>
    ) {
        bgmSegments.forEachIndexed { index, bgmSegmentInfo ->
            if (index == selectedPosition) {
                // Writes isFadeIn; setFade relies on this for its fade-in flag.
                bgmSegmentInfo.bgmSettingInfo.isFadeIn = checked
                bgmSegmentInfo.isChanged = true
                return
            }
        }
    }

    fun setSegmentLooping(
        checked: Boolean,
        selectedPosition: Int,
        bgmSegments: MutableList<BgmSegmentInfo>
    ) {
        bgmSegments.forEachIndexed { index, bgmSegmentInfo ->
            if (index == selectedPosition) {
                // Writes isFadeOut; setFade relies on this for its fade-out flag.
                bgmSegmentInfo.bgmSettingInfo.isFadeOut = checked
                bgmSegmentInfo.isChanged = true
                return
            }
        }
    }

    /** Sets both fade flags of the segment at selectedPosition. */
    fun setFade(
        fadeIn: Boolean,
        fadeOut: Boolean,
        selectedPosition: Int,
        bgmSegments: MutableList<BgmSegmentInfo>
    ) {
        setSegmentEnabled(fadeIn, selectedPosition, bgmSegments)
        setSegmentLooping(fadeOut, selectedPosition, bgmSegments)
    }

    fun hasSelectedSegments(
        bgmSegments: MutableList<BgmSegmentInfo>,
        soundEffectSegments: MutableList<BgmSegmentInfo>
    ): Boolean {
        // True when any segment in either list is isChanged. The second list is only counted when
        // the first has none.
        var b = false
        var count = bgmSegments.count { it.isChanged }
        if (count > 0) b = true
        if (!b) {
            count = soundEffectSegments.count { it.isChanged }
            if (count > 0) b = true
        }
        return b
    }

    fun prepareSegmentsForMerge(bgmSegments: MutableList<BgmSegmentInfo>) {
        // The count is passed down as the total, so onSegmentFinished knows which callback is the
        // last.
        val changedCount = bgmSegments.count { it.isChanged }
        if (changedCount == 0) {
            resultLiveData.value = true
            return
        }
        // Only this list is resampled; the sound-effect list is not part of this merge.
        bgmSegments.forEach {
            if (it.isChanged) {
                resampleSegment(it, changedCount)
            }
        }
    }

    private fun resampleSegment(it: BgmSegmentInfo, size: Int) {
        // Converts the segment's pixel offset into a time within the source file. The cut then
        // spans startTime to startTime + duration of that file.
        val startTime = pixelToDuration(it.endIvBgmLeftDistanceToRegionLeft)
        val fileName = FileUtils2.getFileName(it.bgmPath)
        val inputFilePath = it.bgmPath
        FileUtils2.createDir(Paths.CUT_BGM_DIR)
        // Milliseconds plus a random UUID keep the output names of segments resampled at the same
        // moment from colliding.
        val stamp = System.currentTimeMillis().toString() + "_" + UUID.randomUUID()
        var outFile = Paths.CUT_BGM_DIR + stamp + ".mp3"
        var wavFile = Paths.CUT_BGM_DIR + stamp + ".wav"
        // Recorded audio is written to the audio cache directory instead of the cut-music
        // directory.
        if (it.audioType == 2) {
            FileUtils2.createDir(Paths.AUDIO_CACHE_DIR)
            outFile = Paths.AUDIO_CACHE_DIR + stamp + ".mp3"
            wavFile = Paths.AUDIO_CACHE_DIR + stamp + ".wav"
        }
        val task = AudioResample(inputFilePath, outFile, wavFile)
        val settingInfo = it.bgmSettingInfo
        task.start(
            startTime.toLong(),
            (startTime + it.duration).toLong(),
            settingInfo.isFadeIn,
            settingInfo.isFadeOut,
            settingInfo.sound, object : AudioResample.AudioTranslateCallBack {
                override fun AudioTranslateRetCallBack(isSuccess: Boolean) {
                    if (isSuccess) {
                        // 元素替换
                        replaceSegment(it.originalStartTime, it.audioType)
                        val replaceData = AudioItem(
                            fileName,
                            outFile,
                            it.startTime,
                            it.audioType,
                            it.duration
                        )
                        workCompound.audio.insertAudio(replaceData, it, startTime)
                    }
                    // Runs on failure too, so the count still reaches the total and a failed merge
                    // reports false, not nothing.
                    launch(UI) {
                        onSegmentFinished(isSuccess, size)
                    }
                }
            })
    }

    fun replaceSegment(
        needRemoveId: Int, audioType: Int
    ) {
        // removeRange is only called when findSegment finds a match for that id and type.
        val bgmSegmentTemp = workCompound.audio.findSegment(needRemoveId, audioType)
        if (bgmSegmentTemp != null) {
            workCompound.audio.removeRange(needRemoveId, audioType)
        }
    }

    /**
     * Runs once per changed segment, on the UI dispatcher, so pendingCount is only touched there.
     * The merge result is posted when the count reaches total, and is true only if every
     * segment succeeded.
     */
    private fun onSegmentFinished(isSuccess: Boolean, total: Int) {
        // Counters change only on the UI dispatcher, so callbacks from several resample tasks do
        // not race.
        pendingCount++
        if (!isSuccess) anyFailed = true
        if (pendingCount == total) {
            pendingCount = 0
            resultLiveData.value = !anyFailed
            // Cleared so the next merge starts without a failure flag.
            anyFailed = false
        }
    }

    fun resetSegmentBounds(
        selectedPosition: Int, bgmSegments: MutableList<BgmSegmentInfo>
    ) {
        // Limits the selected segment's movement to the gap between its neighbours. For index 1 of
        // three segments, couldStartTime is the end of segment 0 and couldEndTime is the start of
        // segment 2. A lone segment may span 0 to totalDuration.
        bgmSegments.forEachIndexed { index, bgmSegmentInfo ->
            if (index == selectedPosition) {
                if (index == 0) {
                    bgmSegmentInfo.couldStartTime = 0
                    if (bgmSegments.size == 1) {
                        bgmSegmentInfo.couldEndTime = totalDuration.toInt()
                    } else {
                        bgmSegmentInfo.couldEndTime = bgmSegments[index + 1].startTime
                    }
                } else {
                    bgmSegmentInfo.couldStartTime =
                        bgmSegments[index - 1].startTime + bgmSegments[index - 1].duration
                    if (index == bgmSegments.size - 1) {
                        bgmSegmentInfo.couldEndTime = totalDuration.toInt()
                    } else {
                        bgmSegmentInfo.couldEndTime = bgmSegments[index + 1].startTime
                    }
                }
            }
        }
    }

    fun updateSegmentFile(
        bgmSegments: MutableList<BgmSegmentInfo>,
        originalStartTime: Int,
        duration: Int,
        bgmFilePath: String
    ) {

        // Matches on originalStartTime and updates only the first hit; no match leaves the list
        // unchanged.
        for (bgmSegment in bgmSegments) {
            if (bgmSegment.originalStartTime == originalStartTime) {
                bgmSegment.duration = duration
                bgmSegment.bgmPath = bgmFilePath
                bgmSegment.weight = ProductHelper.roundToTwoDecimals(duration, totalDuration.toFloat())
                break
            }
        }
    }


    /**
     * Returns the lowest colorIndex from 0 to 1000 not yet used. Taken [0, 1, 3] gives 2; if every
     * value is taken, it falls back to 0.
     */
    private fun findFreeSegmentId(list: MutableList<BgmSegmentInfo>): Int {
        val takenIds = mutableListOf<Int>()
        list.forEach {
            takenIds.add(it.colorIndex)
        }
        var segId = 0
        for (i in 0..1000) {
            if (!takenIds.contains(i)) {
                segId = i
                break
            }
        }
        return segId
    }

    /**
     * 录音
     */
    var recordPath: String? = null

    /**
     * Recording starts only when FileUtils2.exists reports the cache directory. Otherwise a
     * toast is shown and false is returned.
     */
    fun startRecording(): Boolean {
        // Named by current milliseconds; stopRecording later hands this path to
        // checkDubbingTimeShort.
        recordPath = Paths.AUDIO_CACHE_DIR + System.currentTimeMillis() + ".mp3"
        FileUtils2.createDir(Paths.AUDIO_CACHE_DIR)
        val exists = FileUtils2.exists(Paths.AUDIO_CACHE_DIR)
        if (exists) {
            // The !! cannot fail because recordPath was assigned just above.
            AudioRecorder.get().startRecord(recordPath!!)
        } else {
            ToastHelper.getInstance(getApplication<Application>()).showResId(R.string.dx_record_failed)
        }
        return exists
    }

    fun stopRecording(duration: Int): Boolean {
        // The recorder is stopped even when the recording is then rejected as too short.
        AudioRecorder.get().stopRecord()
        // Under 1000, the short-recording check runs and false is returned; otherwise true.
        if (duration < 1000) {
            ProductHelper.checkDubbingTimeShort(getApplication<Application>(), recordPath)
            return false
        }
        return true
    }

    fun insertRecordedSegment(
        recordFreeRegion: OperateFreeRegion,
        recordTime: Int,
        bgmPath: String,
        bgmLength: Int,
        list: MutableList<BgmSegmentInfo>
    ): MutableList<BgmSegmentInfo> {
        // Same copy-and-place steps as insertBgmSegment. The difference: the caller supplies the
        // region, and the duration is recordTime without a cap.
        val segments = mutableListOf<BgmSegmentInfo>()
        if (list.isNotEmpty()) {
            segments.addAll(list)
        }
        insertIndex = 0
        for (i in list.indices) {
            if (list[i].startTime < recordFreeRegion.startTime) {
                insertIndex = i + 1
            }
        }
        val segId = findFreeSegmentId(list)
        // couldStartTime is the region's start rather than its couldStartTime, and audioType is
        // fixed to 2.
        val bgmSegmentInfo = BgmSegmentInfo(
            bgmPath,
            recordFreeRegion.startTime,
            recordTime,
            ProductHelper.roundToTwoDecimals(recordTime, totalDuration.toFloat()),
            recordFreeRegion.startTime,
            recordFreeRegion.couldEndTime,
            segId,
            nextId--,
            0, 0, 0,
            bgmLength,
            true,
            2
        )
        segments.add(insertIndex, bgmSegmentInfo)
        return segments
    }

    /**
     * toMutableList returns a new list, so callers can reorder or insert without changing the
     * track's own list. The segment objects themselves are shared.
     */
    fun getBgmList(): MutableList<BgmSegmentInfo> = getMainTrackItems().toMutableList()

    fun getSoundEffectList(): MutableList<BgmSegmentInfo> = getOverlayTrackItems().toMutableList()
}
