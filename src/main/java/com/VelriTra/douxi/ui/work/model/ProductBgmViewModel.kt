/*
 * Lays background-music tracks out on a horizontal timeline and converts between milliseconds and
 * pixels through totalDuration and totalWidth. recalculateTotalDuration must run first. It sums
 * the per-scene durations from the sprite data and derives totalWidth from the pixels-per-second
 * dimension, and every conversion, scene weight and gap search depends on those values. Main (type
 * 0) and overlay (type 2) audio items become BgmSegmentInfo with movement bounds and label
 * positions, using extra per-segment data from workCompound.audio. Free regions between segments
 * drive findSilenceAt, and trimItemsBeyondEnd shortens or removes audio that no longer fits after
 * the timeline shrinks.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.audio.AudioItem
import com.VelriTra.douxi.core.work.audio.BgmSceneInfo
import com.VelriTra.douxi.core.work.audio.BgmSegmentInfo
import com.VelriTra.douxi.core.work.audio.BgmSettingInfo
import com.VelriTra.douxi.core.work.audio.FreeRegion
import com.VelriTra.douxi.core.work.audio.OperateFreeRegion
import com.VelriTra.douxi.ui.helper.ProductHelper

open class ProductBgmViewModel(context: Application) : BaseWorkViewModel(context) {

    private val TAG = "ProdBgmOperateViewModel"

    /**
     * Pixels per second of timeline, read from a dimension resource; recalculateTotalDuration
     * multiplies it by the duration in seconds to get totalWidth.
     */
    private val pixelsPerSecond = context.resources.getDimension(R.dimen.scene_length_per_second)

    val sceneMarginLeft = context.resources.getDimensionPixelSize(R.dimen.scene_segment_parent_original_margin_left)

    /**
     * Running sum of scene weights inside buildSceneTimings, reset at the start of each call.
     */
    private var weightSum = 0F

    /**
     * Sum of all scene durations in milliseconds; zero until recalculateTotalDuration runs, and
     * while it is zero the conversions that divide by it yield NaN or Infinity in float math.
     */
    var totalDuration = 0f

    /**
     * Timeline width in pixels for totalDuration; for example, 10000 ms at 50 px per second gives
     * 500.
     */
    var totalWidth = 0F
    /**
     * Milliseconds kept free before the end of the timeline when trimItemsBeyondEnd shortens
     * audio.
     */
    private val tailMargin = 100

    var scrollOffset=0

    companion object {
        /**
         * Shortest length in milliseconds for a silence offered by findSilenceAt and for trimmed
         * audio to be kept; it is also the overlay placeholder's duration.
         */
        const val MIN_SEGMENT_DURATION = 1000
    }
    val minSegmentDuration = MIN_SEGMENT_DURATION

    /**
     * Per-scene durations in milliseconds, refilled by recalculateTotalDuration and read by index
     * in buildSceneTimings.
     */
    private var sceneTimes = ArrayList<Int>()

    /**
     * Unlike timeToPixel, this scales totalWidth by the value ProductHelper.roundToTwoDecimals
     * returns for the time and totalDuration, so results follow that helper's rounding.
     */
    fun scaledToPixel(scaledTime: Int): Int {
        val originalTime = ProductHelper.roundToTwoDecimals(scaledTime, totalDuration) * totalWidth
        return originalTime.toInt()
    }

    /**
     * Exact proportion of the timeline: with totalDuration 10000 and totalWidth 500, 2000 ms maps
     * to 100 px. timeToPixelScaled computes the same value.
     */
    fun timeToPixel(time: Int): Int =
        ((time / totalDuration) * totalWidth).toInt()

    fun timeToPixelScaled(time: Int): Int =
        ((time / totalDuration) * totalWidth).toInt()

    /**
     * Same mapping, shifted right by marginLeft pixels.
     */
    fun timeToPixelWithOffset(marginLeft: Int, time: Int): Int =
        (marginLeft + (time / totalDuration) * totalWidth).toInt()

    /**
     * Inverse of timeToPixel: 100 px of a 500 px, 10000 ms timeline gives 2000 ms. rangeToDuration
     * and pixelToDuration apply the same ratio to a pixel span or width.
     */
    fun pixelToMillis(pixel: Int): Int =
        ((pixel / totalWidth) * totalDuration).toInt()

    fun rangeToDuration(start: Int, end: Int): Int =
        (((end - start) / totalWidth) * totalDuration).toInt()

    fun pixelToDuration(x: Int): Int =
        ((x / totalWidth) * totalDuration).toInt()

    /**
     * Subtracts the pixel width of x milliseconds from marginLeft, moving left by that much time.
     */
    fun offsetPixelFromTime(x: Int, marginLeft: Int): Int =
        (marginLeft - (x / totalDuration) * totalWidth).toInt()

    /**
     * Converts the pixel distance between fakeStartX and bgmMarginLeftOnDep into milliseconds.
     */
    fun stageXToDuration(fakeStartX: Int, bgmMarginLeftOnDep: Int): Int =
        (((fakeStartX - bgmMarginLeftOnDep) / totalWidth) * totalDuration).toInt()

    /**
     * Needs sceneTimes to hold at least one entry per scene in the script, so
     * recalculateTotalDuration must have run first.
     */
    fun buildSceneTimings(): List<BgmSceneInfo> {
        val startEndList = ArrayList<String>()
        val data = workCompound.script.getScriptContent()
        // 计算场景分段
        data.scenes?.let {
            var tempIndex = 0
            for (scene in it) {
                val sceneText = ProductHelper.buildSceneTitle(getApplication<Application>(),tempIndex,scene)
                startEndList.add(sceneText)
                tempIndex++
            }
        }
        weightSum = 0f
        val scaledTimings = ArrayList<BgmSceneInfo>()
        for (i in startEndList.indices) {
            val region = startEndList[i]
            // The last scene takes whatever weight is left, so the weights sum to exactly 1
            // despite rounding; for example, 0.33 and 0.33 leave 0.34.
            val weight = if (i == startEndList.size - 1) {
                1 - weightSum
            } else {
                ProductHelper.roundToTwoDecimals(sceneTimes[i], totalDuration)
            }
            weightSum += weight
            val timeX = sceneTimes[i]
            scaledTimings.add(BgmSceneInfo(region, timeX, weight))
        }
        return scaledTimings
    }

    fun getMainTrackItems(): List<BgmSegmentInfo> =
        buildTrackItems(ProductHelper.getAudioByType(workCompound.workData, 0), 0)

    fun getOverlayTrackItems(): List<BgmSegmentInfo> =
        buildTrackItems(ProductHelper.getAudioByType(workCompound.workData, 2), 2)

    /** 查找开始时间对应的叠加音轨 AudioItem，未找到返回 null */
    fun findAudioItemAt(startTime: Int): AudioItem? =
        ProductHelper.getAudioByType(workCompound.workData, 2).find { it.start_time == startTime }

    private fun buildTrackItems(
        items: MutableList<AudioItem>,
        type: Int
    ): MutableList<BgmSegmentInfo> {
        val result = mutableListOf<BgmSegmentInfo>()
        // For the overlay track (type 2), a placeholder item of type -1 with minSegmentDuration is
        // inserted at the front of the given list. The result then starts with it, and the first
        // real item's lower bound is computed against it.
        if (type == 2) {
            items.add(
                0,
                AudioItem(null, "", 0, -1, minSegmentDuration)
            )
        }
        if (items.isNotEmpty()) {
            for (i in items.indices) {
                val item = items[i]
                val pixelW = ProductHelper.roundToTwoDecimals(item.duration, totalDuration)
                // Placeholder entries carry only their time values, with colorIndex -1 and zeroed
                // pixel fields.
                if (item.type == -1) {
                    result.add(
                        BgmSegmentInfo(
                            "", item.start_time, item.duration, pixelW,
                            item.start_time, item.duration, -1, item.start_time, 0,0,0,0,false,item.type
                        )
                    )
                } else {
                    // Bounds limit how far a segment can move: from the end of the previous item
                    // (0 for the first) to the next item's start, or to totalDuration for the
                    // last. With items in start-time order at 0–3000 and 5000–8000 in a 10000 ms
                    // timeline, the second item gets bounds 3000 and 10000.
                    val minBound = if (i == 0) 0 else (items[i - 1].start_time + items[i - 1].duration)
                    val maxBound = if (items.size == 1) totalDuration.toInt()
                    else if (i == items.size - 1) totalDuration.toInt()
                    else items[i + 1].start_time

                    // Extra per-segment data is looked up by start time and type; when none
                    // exists, each field below falls back to the AudioItem value or a default.
                    val bgmAdditional = workCompound.audio.findSegment(item.start_time, type)

                    val fadeBgmMarginLeft = timeToPixelScaled(bgmAdditional?.ivBgmStartTime?:0)
                    // When a fade start is set (not -1), the label begins there and ends after the
                    // time from that start to the item's end plus fakeSoundEffectDurationDif.
                    // Otherwise it spans the item's own duration from its start.
                    val labelStartX = if ((bgmAdditional?.fadeSoundEffectStartTime?:-1) != -1)
                        scaledToPixel(bgmAdditional?.fadeSoundEffectStartTime?:0)
                    else
                        scaledToPixel(item.start_time)
                    val labelEndX = if ((bgmAdditional?.fadeSoundEffectStartTime?:-1) != -1)
                        timeToPixelWithOffset(labelStartX,item.duration + item.start_time-(bgmAdditional?.fadeSoundEffectStartTime?:0)+(bgmAdditional?.fakeSoundEffectDurationDif?:0))
                    else
                        timeToPixelWithOffset(labelStartX,item.duration+(bgmAdditional?.fakeSoundEffectDurationDif?:0))

                    val defaultSourceStr = bgmAdditional?.bgmPath?:item.source
                    val colorIndex = bgmAdditional?.colorIndex?:0
                    val defaultLength = bgmAdditional?.bgmLength?:item.duration
                    val soundEffectStartTime = bgmAdditional?.fadeSoundEffectStartTime?:-1
                    val bgmSettingInfo = bgmAdditional?.bgmSettingInfo?: BgmSettingInfo()

                    val fakeSubLength = bgmAdditional?.fakeSoundEffectDurationDif?:0

                    result.add(
                        BgmSegmentInfo(
                            defaultSourceStr,item.start_time, item.duration, pixelW, minBound, maxBound,
                            colorIndex,item.start_time,fadeBgmMarginLeft,labelStartX,labelEndX,defaultLength,false,type,soundEffectStartTime,bgmSettingInfo,fakeSubLength
                        )
                    )
                }
            }
        }
        return result
    }

    /**
     * Returns the uncovered parts of the timeline in milliseconds, assuming items are ordered by
     * startTime. For example, totalDuration 10000 with items at 2000 lasting 3000 and at 6000
     * lasting 1000 gives 0–2000, 5000–6000 and 7000–10000; no items gives the whole
     * 0–totalDuration.
     */
    private fun buildGaps(items: List<BgmSegmentInfo>?): MutableList<FreeRegion> {
        val freeRegions = ArrayList<FreeRegion>()
        if (items == null || items.isEmpty()) {
            freeRegions.add(FreeRegion(0, totalDuration.toInt()))
        } else {
            for (i in items.indices) {
                val item = items[i]
                if (items.size > 1) {
                    if (i == 0) {
                        if (item.startTime > 0) {
                            freeRegions.add(FreeRegion(0, item.startTime))
                        }
                    } else if (item.startTime > (items[i - 1].startTime + items[i - 1].duration)) {
                        freeRegions.add(
                            FreeRegion(
                                items[i - 1].startTime + items[i - 1].duration,
                                item.startTime
                            )
                        )
                    }

                    if (i == items.size - 1) {
                        if ((item.startTime + item.duration) < totalDuration) {
                            freeRegions.add(
                                FreeRegion(
                                    item.startTime + item.duration,
                                    totalDuration.toInt()
                                )
                            )
                        }
                    }
                } else {
                    // A single item can leave a gap on both sides.
                    if (item.startTime > 0) {
                        freeRegions.add(FreeRegion(0, item.startTime))
                    }
                    if ((item.startTime + item.duration) < totalDuration) {
                        freeRegions.add(
                            FreeRegion(
                                item.startTime + item.duration,
                                totalDuration.toInt()
                            )
                        )
                    }
                }
            }
        }
        return freeRegions
    }

    /**
     * Picks the first gap that ends after the touch, starting the new region at the touch time if
     * the touch lies inside that gap. With gaps 5000–6000 and 7000–10000 and a touch at 5500, the
     * first gap leaves only 500 ms, below MIN_SEGMENT_DURATION. The result is then 7000–10000,
     * starting at 7000 with 3000 ms. Returns null if no gap qualifies.
     */
    fun findSilenceAt(touchTimeMs: Long, items: List<BgmSegmentInfo>?): OperateFreeRegion? {
        val gaps = buildGaps(items)
        for (gap in gaps) {
            if (gap.endTime > touchTimeMs) {
                val segStart = if (gap.startTime <= touchTimeMs) touchTimeMs.toInt() else gap.startTime
                val segDuration = gap.endTime - segStart
                if (segDuration >= MIN_SEGMENT_DURATION) {
                    return OperateFreeRegion(gap.startTime, gap.endTime, segStart, segDuration)
                }
            }
        }
        return null
    }

    /**
     * Must run before any conversion or layout: it rebuilds sceneTimes from the sprite intervals,
     * sums them into totalDuration and derives totalWidth. playContent and its sprite must be
     * non-null, or the !! throws.
     */
    fun recalculateTotalDuration() {
        totalDuration = 0f
        sceneTimes.clear()
        val playContent = workCompound.workData.playContent!!
        sceneTimes = ProductHelper.computeSpriteIntervals(playContent.sprite!!)
        for (sceneDuration in sceneTimes) {
            totalDuration+=sceneDuration
        }

        // Milliseconds to seconds, times pixelsPerSecond.
        totalWidth = (totalDuration * 1F / 1000) * pixelsPerSecond
    }

    /**
     * Trimming happens only when the timeline shrinks; growth or no change leaves the audio
     * untouched.
     */
    fun trimItemsBeyondEnd() {
        val durationReduced = totalDuration
        recalculateTotalDuration()
        val excess = durationReduced - totalDuration
        if (excess > 0) {
            val mainItems = ProductHelper.getAudioByType(workCompound.workData, 0)
            for (i in mainItems.indices) {
                val item = mainItems[i]
                // An item that ends within tailMargin of the new end, or past it, is cut to end
                // tailMargin before the end. With a new total of 10000, an item at 8000 lasting
                // 3000 gets 1900. An item at 9200 would get 700, below minSegmentDuration, so it
                // is removed instead.
                if (totalDuration - item.start_time - item.duration - tailMargin < 0) {
                    val newDuration = (totalDuration - item.start_time - tailMargin).toInt()
                    if (newDuration < minSegmentDuration) {
                        ProductHelper.removeAudio(workCompound.workData, item.start_time, 0)
                    } else {
                        ProductHelper.updateAudioDuration(
                            workCompound.workData,
                            item.start_time,
                            newDuration,
                            0
                        )
                    }
                }
            }
            // Overlay items (type 2) follow the same rule.
            val overlayItems = ProductHelper.getAudioByType(workCompound.workData, 2)
            for (i in overlayItems.indices) {
                val item = overlayItems[i]
                if (totalDuration - item.start_time - item.duration - tailMargin < 0) {
                    val newDuration = (totalDuration - item.start_time - tailMargin).toInt()
                    if (newDuration < minSegmentDuration) {
                        ProductHelper.removeAudio(workCompound.workData, item.start_time, 2)
                    } else {
                        ProductHelper.updateAudioDuration(
                            workCompound.workData,
                            item.start_time,
                            newDuration,
                            2
                        )
                    }
                }
            }
        }
    }

}
