/*
 * Applies audio edits to a product's WorkData. It changes one voice item's length, appends audio
 * items, summarizes recording coverage per role and tracks inserted background music segments.
 * addEffect is the main path: it writes the new sound file and length into one timeline entry and
 * shifts the start of every later entry. It then adjusts matching playContent sprites through
 * changePlayContentSprites and changeSceneSprites, snapshots timeLines and playContent to JSON,
 * and asks ProductHelper to rebuild the audio list and actors. timeLines, sceneSpriteItems and
 * playContent are shared state changed in place, and several paths use !! on them, so they must be
 * loaded before these methods run.
 */
package com.VelriTra.douxi.core.work.audio

import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.product.SoundFileItem
import com.VelriTra.douxi.core.work.WorkData
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.utils.Logger

class ProductAudioEditorImpl(private val workData: WorkData) : AudioEditor {


    /**
     * In-memory record of background music added through insertAudio, kept in ascending startTime
     * order by that method's insert position; findSegment and removeRange search it, and nothing
     * here writes it back into workData.
     */
    private val bgmSegments: MutableList<BgmAddInfo> = mutableListOf()


    override fun addSoundFile(soundFileItem: SoundFileItem) {

    }

    override fun removeEffects(path: String) {

    }

    /**
     * Changes the length of the timeline entry at audioTimeLine.oldPosition by the difference
     * between the new and old durations. For example, old 3000 and new 4500 give dex_duration
     * 1500: that entry's duration and its sprites' durations grow by 1500, and every later entry
     * and its sprites start 1500 later. A shorter recording gives a negative delta and pulls
     * everything earlier.
     */
    override fun addEffect(audioTimeLine: AudioTimeLine) {
        val position = audioTimeLine.oldPosition
        Logger.debug(TAG, "changeTimeLineItemsDuration audioTimeLine:$audioTimeLine position:$position")
        // If the position has no entry, dur falls back to 0, so the whole new duration is treated
        // as the delta.
        val dur = workData.timeLines?.get(position)?.duration ?: 0
        val dex_duration = audioTimeLine.timelineItem.duration - dur
        // only the changed item and the items after it are shifted
        val size = workData.timeLines!!.size
        for (index in position until size) {
            // Only the edited entry takes the new sound file and longer duration; the others just
            // move their start.
            if (index == position){
                workData.timeLines?.get(index)?.run {
                    this.soundFile = audioTimeLine.timelineItem.soundFile
                }
                workData.timeLines?.get(index)?.run {
                    this.duration = this.duration + dex_duration
                }
                // Mode 0 adds the delta to the duration of this entry's own sprites.
                changePlayContentSprites(audioTimeLine.timelineItem.spriteIds,dex_duration,0)
                // sceneIndex must be set on the edited entry, or the !! throws before later
                // entries are shifted.
                changeSceneSprites(workData.timeLines?.get(index)?.sceneIndex!!,dex_duration)
            }else{
                workData.timeLines?.get(index)?.run {
                    this.startTime = this.startTime + dex_duration
                }
                // Mode 1 moves the start_time of each later entry's sprites by the same delta,
                // which keeps them aligned with the shifted timeline.
                changePlayContentSprites(workData.timeLines?.get(index)!!.spriteIds,dex_duration,1)
            }
        }

        // Each snapshot file name carries the current millisecond time, so repeated edits add new
        // files instead of replacing one. The files are written before ProductHelper runs, so they
        // hold the state right after the shift.
        val timelineObj = JacksonUtils.shareJacksonUtils().parseObj2Json(workData.timeLines)
        FileUtils2.writeFile(timelineObj,Paths.RESOURCE_DIR+"changeTimeForTimeline_${System.currentTimeMillis()}.json",false)

        val playContentObj = JacksonUtils.shareJacksonUtils().parseObj2Json(workData.playContent)
        FileUtils2.writeFile(playContentObj,Paths.RESOURCE_DIR+"changeTimeForPlayContent_${System.currentTimeMillis()}.json",false)

        // Runs only after every timeline and sprite change, so the rebuilt audio list and actors
        // see the final durations.
        ProductHelper.rebuildAudioList(workData)
        ProductHelper.updateActorsForCurrentUser(workData)
    }

    /**
     * Stretches the sprite that opens scene index by dex_duration and moves sprites that come
     * after it. Each branch matches sprites only against the first id in a scene's spriteIds.
     */
    private fun changeSceneSprites(index:Int,dex_duration:Int){
        val sceneSpriteItemCount = workData.sceneSpriteItems!!.size
        // With one scene item, or when index is at least 1, only that scene's first sprite grows
        // and the sprite with id 80001 starts later. When index is 0 and a second scene exists,
        // that second scene's first sprite also starts later.
        if (sceneSpriteItemCount >= 2) {
            if (index>=1){
                val sceneSpriteItem = workData.sceneSpriteItems?.get(index)
                workData.playContent?.sprite?.forEachIndexed { spriteIndex, sprite ->
                    val it = sprite.id
                    if (it == sceneSpriteItem?.spriteIds?.get(0)) {
                        workData.playContent?.sprite?.get(spriteIndex).run {
                            this?.duration =
                                this?.duration!!.plus(dex_duration)
                        }
                    }
                    val isFirstScene = it == 80001
                    if (isFirstScene) {
                        workData.playContent?.sprite?.get(spriteIndex).run {
                            this?.start_time =
                                this?.start_time!!.plus(dex_duration)
                        }
                    }

                }
            } else {
                val sceneSpriteItem = workData.sceneSpriteItems?.get(index)
                workData.playContent?.sprite?.forEachIndexed { spriteIndex, sprite ->
                    val it = sprite.id
                    if (it == sceneSpriteItem?.spriteIds?.get(0)) {
                        workData.playContent?.sprite?.get(spriteIndex).run {
                            this?.duration =
                                this?.duration!!.plus(dex_duration)
                        }
                    }
                }

                // Reading index + 1 cannot go past the end here, because this branch needs at
                // least two scene items and index below 1.
                val sceneSpriteItemNext = workData.sceneSpriteItems?.get(index+1)
                workData.playContent?.sprite?.forEachIndexed { spriteIndex, sprite ->
                    val it = sprite.id
                    if (it == sceneSpriteItemNext?.spriteIds?.get(0)) {
                        workData.playContent?.sprite?.get(spriteIndex).run {
                            this?.start_time =
                                this?.start_time!!.plus(dex_duration)
                        }
                    }
                    val isFirstScene = it == 80001
                    if (isFirstScene) {
                        workData.playContent?.sprite?.get(spriteIndex).run {
                            this?.start_time =
                                this?.start_time!!.plus(dex_duration)
                        }
                    }

                }
            }

        } else {
                // Same steps as the index >= 1 branch above.
                val sceneSpriteItem = workData.sceneSpriteItems?.get(index)
                workData.playContent?.sprite?.forEachIndexed { spriteIndex, sprite ->
                    val it = sprite.id
                    if (it == sceneSpriteItem?.spriteIds?.get(0)) {
                        workData.playContent?.sprite?.get(spriteIndex).run {
                            this?.duration =
                                this?.duration!!.plus(dex_duration)
                        }
                    }
                    val isFirstScene = it == 80001
                    if (isFirstScene) {
                        workData.playContent?.sprite?.get(spriteIndex).run {
                            this?.start_time =
                                this?.start_time!!.plus(dex_duration)
                        }
                    }

                }

        }
    }

    private fun changePlayContentScene(
        beginSpriteId: Int,
        endSpriteId: Int,
        dexDuration: Int
    ) {
        Logger.debug(TAG, "changePlayContentScene beginSpriteId:$beginSpriteId endSpriteId:$endSpriteId dexDuration:$dexDuration")
        val sceneSpriteItemSpriteIdList = mutableMapOf<Int,Int>()
        workData.sceneSpriteItems?.forEach {
            sceneSpriteItemSpriteIdList.put(it.index,it.spriteId)
        }
        workData.playContent?.sprite?.forEachIndexed { index, sprite ->
            if (workData.sceneSpriteItems?.size == 1) {
                if (sprite.id <= beginSpriteId && sprite.type == 2) {
                    Logger.debug(TAG, "changePlayContentScene one Scene spriteId:${sprite.id}")
                    workData.playContent?.sprite?.get(index).run {
                        this?.duration =
                            this?.duration!!.plus(dexDuration)
                    }
                }
            } else {
                val first_spriteId = sceneSpriteItemSpriteIdList.get(0)!!
                val second_spriteId = sceneSpriteItemSpriteIdList.get(1)!!
                if (beginSpriteId > second_spriteId) {
                    if (second_spriteId <= sprite.id && sprite.id <= beginSpriteId && sprite.type == 2) {
                        Logger.debug(TAG, "changePlayContentScene 2 Scene,but chang 2 scene dialog spriteId:${sprite.id}")
                        workData.playContent?.sprite?.get(index).run {
                            this?.duration =
                                this?.duration!!.plus(dexDuration)
                        }
                    }
                } else {
                    if (sprite.id <= beginSpriteId && sprite.type == 2) {
                        Logger.debug(TAG, "changePlayContentScene 2 Scene,but chang 1 scene dialog,1 scene spriteId:${sprite.id}")
                        workData.playContent?.sprite?.get(index).run {
                            this?.duration =
                                this?.duration!!.plus(dexDuration)
                        }
                    }
                    if ((sprite.id == (second_spriteId) && sprite.type == 2) || (sprite.id == (second_spriteId - 1) && sprite.type==7) || (sprite.id == (second_spriteId - 2) && sprite.type==8)) {
                        Logger.debug(TAG, "changePlayContentScene 2 Scene,but chang 1 scene dialog, 2 scene spriteId:${sprite.id}")
                        workData.playContent?.sprite?.get(index).run {
                            this?.start_time =
                                this?.start_time!!.plus(dexDuration)
                        }
                    }
                }
            }

            if ((sprite.id >= endSpriteId && sprite.id == 80001 && sprite.type == 2) || (sprite.id >= endSpriteId && sprite.type == 7)) {
                Logger.debug(TAG, "changePlayContentScene foot spriteId:${sprite.id}")
                workData.playContent?.sprite?.get(index).run {
                    this?.start_time =
                        this?.start_time!!.plus(dexDuration)
                }
            }
        }
    }

    /**
     * type:0 改变元素的duration值
     * type:1 改变元素的start_time值
     */
    private fun changePlayContentSprites(sprites:ArrayList<Int>,dex_duration:Int,type:Int){
        Logger.debug(TAG, "changePlayContent sprites:$sprites dex_duration:$dex_duration type:$type")
        // Each id in sprites is matched against every playContent sprite, so an id listed twice
        // gets the delta applied twice. Nothing happens when playContent or its sprite list is
        // null.
        if (type == 0){
            sprites.forEachIndexed { index, it ->
                Logger.debug(TAG, "changePlayContent type:0 it:$it index:$index")
                workData.playContent?.sprite?.forEachIndexed { index, sprite ->
                    if (sprite.id == it && sprite.type != 7) {
                        workData.playContent?.sprite?.get(index).run {
                            this?.duration =
                                this?.duration!!.plus(dex_duration)
                        }
                    }
                }
            }
        }else{
            // In mode 1 every sprite with a matching id is shifted, whatever its type.
            sprites.forEachIndexed { index, it ->
                Logger.debug(TAG, "changePlayContent type:1 it:$it index:$index")
                workData.playContent?.sprite?.forEachIndexed { index, sprite ->
                    if (sprite.id == it) {
                        workData.playContent?.sprite?.get(index).run {
                            this?.start_time =
                                this?.start_time!!.plus(dex_duration)
                        }
                    }
                }

            }
        }
    }

    companion object {
        private const val TAG = "ProductAudioEditorImpl"
    }

    override fun addAudio(audioItem: AudioItem) {
        // Creates an empty list first so the append below has something to extend; if playContent
        // itself is null, both steps do nothing.
        if (workData.playContent?.audio == null) {
            Logger.debug(TAG, "addProductAudioSoundToPlayContent audio is null")
            workData.playContent?.audio = ArrayList<AudioItem>()
        }
        // plus returns a new list holding the old items and audioItem at the end, and that list
        // replaces the property.
        workData.playContent?.audio = workData.playContent?.audio?.plus(audioItem)
    }

    /**
     * Builds one AudioResourceInfo per role found among timeline entries with contentType 2 or 3.
     * endType records whether that role's entries have a soundFile: none, some or all.
     */
    override fun getSegments(): ArrayList<AudioResourceInfo> {
        val list = arrayListOf<AudioResourceInfo>()
        // mutableMapOf keeps insertion order, so the returned roles follow their first appearance
        // in timeLines.
        val audioResourceMap = mutableMapOf<String?,ArrayList<Boolean>>()
        workData.timeLines!!.forEach {
            if (it.contentType == 2 || it.contentType == 3 ){
                // Entries with a null role are grouped under the empty string, so keys are never
                // null and the later it!! cannot fail.
                val mutableList = audioResourceMap.get(it.role?:"")
                if (mutableList==null){
                    val mutableList1 = ArrayList<Boolean>()
                    if (it.soundFile==null){
                        mutableList1.add(false)
                    }else{
                        mutableList1.add(true)
                    }
                    audioResourceMap.put(it.role?:"",mutableList1)
                }else{
                    if (it.soundFile==null){
                        mutableList.add(false)
                    }else{
                        mutableList.add(true)
                    }
                }

            }
        }
        audioResourceMap.keys.forEach {
            val arrayList = audioResourceMap.get(it)
            val ar = AudioResourceInfo(it!!,3)
            var isContainTrue = false
            var isConTainFalse = false
            if (arrayList!=null){
                arrayList.forEach { it2 ->
                    if (it2){
                        isContainTrue = true
                    }else{
                        isConTainFalse = true
                    }
                }
            }
            // For example, a role with entries [true, false, true] has both flags set and gets
            // endType 1; [false, false] gives 3 and [true] gives 0. Each role has at least one
            // entry, so one of the three cases always applies.
            if(!isContainTrue && isConTainFalse){
                ar.endType = 3
            }
            if(isContainTrue && isConTainFalse){
                ar.endType = 1
            }
            if(isContainTrue && !isConTainFalse){
                ar.endType = 0
            }
            list.add(ar)
        }
        return list
    }

    /**
     * Returns each voice entry (contentType 2 or 3) for the given role, paired with its index in
     * timeLines, in timeline order.
     */
    override fun getEffectsByName(role: String): ArrayList<AudioTimeLine> {
        val list = arrayListOf<AudioTimeLine>()
        workData.timeLines!!.forEachIndexed { index, timeLineItem ->
            if ((timeLineItem.contentType == 2 || timeLineItem.contentType == 3) && timeLineItem.role.equals(role)){
                list.add(AudioTimeLine(index,timeLineItem))
            }
        }
        return list
    }

    override fun getAudioItems(): ArrayList<AudioItem> {
        return ProductHelper.getAllAudio(workData)
    }

    override fun getBackgroundAudioItems(): ArrayList<AudioItem> {
        return ProductHelper.getAudioByType(workData,2)
    }

    /**
     * Adds the music to the product through ProductHelper, then records it in bgmSegments with
     * both the placement startTime passed in and the audio item's own start_time.
     */
    override fun insertAudio(
        bgmAudioItem: AudioItem,
        bgmSegmentInfo: BgmSegmentInfo,
        startTime: Int
    ) {
        ProductHelper.insertBgmAudio(
            workData = workData as WorkData,
            bgmAudioItem = bgmAudioItem
        )

        val bgmAddInfo = BgmAddInfo(
            bgmSegmentInfo.bgmPath,
            bgmSegmentInfo.bgmLength,
            startTime,
            bgmAudioItem.start_time,
            bgmSegmentInfo.colorIndex,
            bgmSegmentInfo.audioType,
            fadeSoundEffectStartTime = bgmSegmentInfo.fadeSoundEffectStartTime,
            fakeSoundEffectDurationDif = bgmSegmentInfo.fakeSoundEffectDurationDif,
            bgmSettingInfo = bgmSegmentInfo.bgmSettingInfo
        )

        // insert after the last segment that starts earlier
        val insertIndex = run {
            // index ends up as the number of segments that start strictly earlier. With starts [0,
            // 5000, 5000, 9000] and a new start of 5000, index is 1, so the new segment goes
            // before the existing ones with the same start.
            var index = 0
            for (i in bgmSegments.indices) {
                val current = bgmSegments[i]
                val newStart = bgmAddInfo.startTime
                if (current.startTime < newStart) {
                    index = i + 1
                }
            }

            index
        }

        bgmSegments.add(insertIndex, bgmAddInfo)
    }

    override fun removeRange(startTime: Int, endTime: Int){
        ProductHelper.removeAudio(
            workData = workData as WorkData,
            startTime = startTime,
            type = endTime
        )

        for (bgmAddInfo: BgmAddInfo in bgmSegments) {
            if (bgmAddInfo.startTime == startTime && bgmAddInfo.audioType == endTime) {
                bgmSegments.remove(bgmAddInfo)
                // Stopping right after the removal is required: continuing a for-each over a list
                // that was just modified would throw ConcurrentModificationException. Only the
                // first match is removed.
                break
            }
        }
    }

    /**
     * Returns the first match in bgmSegments order, or null when none matches.
     */
    override fun findSegment(startTime: Int, endTime: Int): BgmAddInfo? {
        return bgmSegments.find { it.startTime == startTime && it.audioType == endTime }
    }

}
