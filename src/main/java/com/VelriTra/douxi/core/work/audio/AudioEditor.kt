/*
 * Declares the audio editing operations: reading segments, items and effects, adding or inserting
 * audio and sound files, and removing effects or time ranges.
 */
package com.VelriTra.douxi.core.work.audio

import com.VelriTra.douxi.core.product.SoundFileItem

interface AudioEditor {

    fun getSegments(): ArrayList<AudioResourceInfo>

    fun addAudio(audioItem: AudioItem)

    fun insertAudio(audioItem: AudioItem, selectedRegion: BgmSegmentInfo, index: Int)

    /**
     * The result is nullable, so callers must handle a null BgmAddInfo for the given start and end
     * times.
     */
    fun findSegment(itemInVideoStartTime: Int, itemInVideoEndTime: Int): BgmAddInfo?

    fun getAudioItems(): ArrayList<AudioItem>

    fun getEffectsByName(effectName: String): ArrayList<AudioTimeLine>

    fun getBackgroundAudioItems(): ArrayList<AudioItem>


    fun addSoundFile(soundFile: SoundFileItem)

    /**
     * 添加音效
     */
    fun addEffect(timeLine: AudioTimeLine)

    /**
     * 删除范围音效
     */
    fun removeEffects(indicator: String)

    fun removeRange(startTime: Int, endTime: Int)

}
