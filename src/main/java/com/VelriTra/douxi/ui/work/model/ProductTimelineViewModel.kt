/*
 * Mirrors the player's timeline items as TimeLineViewItem rows for display and editing, and passes
 * play, stop, back and title-edit actions on as one-shot events. loadTimeline, reloadTimeline and
 * highlightTimelineAt each rebuild the whole list from workCompound.getPlayer().items and differ
 * only in how the highlight flag is set. highlightItem and the sound-file methods change rows in
 * place, and the sound-file methods then pass the edited row and its index back to the player with
 * updateItem.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import android.databinding.ObservableArrayList
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.core.product.SoundFileItem
import com.VelriTra.douxi.core.product.TimeLineViewItem
import com.VelriTra.douxi.core.user.prefs.UserPrefs
import com.VelriTra.douxi.core.work.filter.ProductJsonFilterHelper
import com.VelriTra.douxi.utils.Logger
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

class ProductTimelineViewModel(context: Application) : BaseWorkViewModel(context), AnkoLogger {

    // Data state
    val timeText = ObservableField("0:00")
    /**
     * Each row is built from one player item with the same timing, content, role, type, sound file
     * and sprite ids.
     */
    val timelineItems = ObservableArrayList<TimeLineViewItem>()

    // Events
    val playEvent = SingleLiveEvent<Void>()
    val stopEvent = SingleLiveEvent<Void>()

    // State
    val playing = ObservableBoolean(false)
    val titleText = ObservableField<String>()

    // Functions
    fun loadTimeline() {
        info("initData")
        // If the player has no items, the current rows are kept; a title is applied only when it
        // is non-empty, so an earlier title stays otherwise.
        val list = workCompound.getPlayer().items
        if (list != null) {
            timelineItems.clear()
            list.forEach { timeLineItem ->
                Logger.debug("", "==1689==" + timeLineItem + "==")
                val item = TimeLineViewItem(
                    timeLineItem.startTime,
                    timeLineItem.duration,
                    timeLineItem.content,
                    timeLineItem.role,
                    timeLineItem.contentType,
                    false,
                    "",
                    timeLineItem.soundFile
                )
                item.spriteIds = timeLineItem.spriteIds
                timelineItems.add(item)
            }
        }
        var title = workCompound.getPlayer().title
        if (title?.isNotEmpty() == true) {
            titleText.set(title)
        }
    }

    fun setTitle(title: String) {
        this.titleText.set(title)
    }

    /**
     * Same rebuild as loadTimeline, but without logging and without touching the title.
     */
    fun reloadTimeline() {
        workCompound.getPlayer().items?.let { list ->
            timelineItems.clear()
            list.forEach { timeLineItem ->
                val item = TimeLineViewItem(
                    timeLineItem.startTime,
                    timeLineItem.duration,
                    timeLineItem.content,
                    timeLineItem.role,
                    timeLineItem.contentType,
                    false,
                    "",
                    timeLineItem.soundFile
                )
                item.spriteIds = timeLineItem.spriteIds
                timelineItems.add(item)
            }
        }
    }

    /**
     * A row is highlighted when time falls in the half-open span [startTime, startTime +
     * duration); for example, start 1000 and duration 2000 match times 1000 to 2999 but not 3000,
     * and overlapping rows can all be highlighted.
     */
    fun highlightTimelineAt(time: Long) {
        workCompound.getPlayer().items?.let { list ->
            timelineItems.clear()
            list.forEach { timeLineItem ->
                if (time >= timeLineItem.startTime && time < timeLineItem.startTime + timeLineItem.duration) {
                    val item = TimeLineViewItem(
                        timeLineItem.startTime,
                        timeLineItem.duration,
                        timeLineItem.content,
                        timeLineItem.role,
                        timeLineItem.contentType,
                        true,
                        "",
                        timeLineItem.soundFile
                    )
                    item.spriteIds = timeLineItem.spriteIds
                    timelineItems.add(item)
                } else {
                    val item = TimeLineViewItem(
                        timeLineItem.startTime,
                        timeLineItem.duration,
                        timeLineItem.content,
                        timeLineItem.role,
                        timeLineItem.contentType,
                        false,
                        "",
                        timeLineItem.soundFile
                    )
                    item.spriteIds = timeLineItem.spriteIds
                    timelineItems.add(item)
                }
            }
        }
    }

    fun setTimelineItems(timeLineViewItems: List<TimeLineViewItem>) {
        timelineItems.clear()
        timelineItems.addAll(timeLineViewItems)
    }

    /**
     * Only the row at index is highlighted and all others are cleared; each row is written back by
     * position so the observable list reports a change; an out-of-range index clears every
     * highlight.
     */
    fun highlightItem(index: Int, item: TimeLineViewItem) {
        var i = 0
        timelineItems.forEach {
            it.isHighlight = i == index
            timelineItems[i] = it
            ++i
        }
    }

    /**
     * Only the row at index is changed, and an out-of-range index does nothing. A missing sound
     * file is created first, then the row and sound durations take the recording length, pitch and
     * tempo reset to 0 and 1, and dubbiBy takes the user's nickname before the player is updated.
     */
    fun applySoundFile(index: Int, path: String, durationMilliseconds: Int) {
        for (i in 0 until timelineItems.size) {
            val item = timelineItems[i]
            if (i == index) {
                if (item.soundFile == null) {
                    item.soundFile = SoundFileItem("", "", 0.0, 1.0, 0)
                }
                item.duration = durationMilliseconds
                item.soundFile?.mp3File = path
                item.soundFile?.duration = durationMilliseconds
                item.soundFile?.pitch = 0.0
                item.soundFile?.tempo = 1.0
                item.soundFile?.dubbiBy = UserPrefs.getNickName()
                workCompound.getPlayer().updateItem(item, i)
                return
            }
        }
    }

    /**
     * Removes the row's sound and restores its duration: 2000 ms for expression-only content,
     * otherwise the helper's adjusted weight; the player is then updated at the same index.
     */
    fun resetSoundFileAt(index: Int) {
        for (i in 0 until timelineItems.size) {
            val item = timelineItems[i]
            if (i == index) {
                item.soundFile = null
                if (ProductJsonFilterHelper.isOnlyExpression(item.content)) {
                    item.duration = 2000
                } else {
                    item.duration = ProductJsonFilterHelper.getAdjustedWeight(item.content)
                }
                workCompound.getPlayer().updateItem(item, i)
                return
            }
        }
    }

    fun triggerPlay() {
        playEvent.call()
    }

    fun triggerStop() {
        stopEvent.call()
    }

    fun setPlaying(isPlaying: Boolean) {
        this.playing.set(isPlaying)
    }

    val backEvent = SingleLiveEvent<Void>()
    val editTitleEvent = SingleLiveEvent<Void>()

    fun onBackClick() {
        backEvent.call()
    }

    fun onEditTitleClick() {
        editTitleEvent.call()
    }
}
