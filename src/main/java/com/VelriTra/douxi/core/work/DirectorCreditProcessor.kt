/*
 * Replaces the word 编剧 in a play's credit text with a director credit carrying the user's
 * nickname. Timeline items and sprites are edited in place, and the nickname is read from
 * UserPrefs on every call.
 */
package com.VelriTra.douxi.core.work

import com.VelriTra.douxi.core.product.TimeLineItem
import com.VelriTra.douxi.core.user.prefs.UserPrefs
import com.VelriTra.douxi.core.work.product.PlayContent

class DirectorCreditProcessor: PlayQueue {

    private var directorName : String? = null

    companion object {
        /**
         * Filled with the nickname, so "abc" gives "导演：abc \n". The newline pushes whatever
         * followed the replaced 编剧 onto its own line.
         */
        private const val DIRECTOR_CREDIT_FORMAT = "导演：%s \n"
    }

    override fun getTitle(): String? {
        return directorName
    }

    override fun setTitle(t: String?) {
        directorName = t
    }

    //将开头含"导演"的文字精灵中的"编剧"替换为导演署名，只处理第一个
    override fun selectContent(playContent: PlayContent?): PlayContent? {
        // Needs non-null playContent and sprite. The first type-5 sprite at start time 0
        // containing 导演 ends the scan, even when it holds no 编剧.
        playContent!!.sprite!!.forEach {sprite ->
            if (sprite.type == 5 &&
                    sprite.start_time == 0) {
                val text = sprite.source
                if (text?.contains("导演") == true) {
                    sprite.source = text?.replace("编剧", String.format(DIRECTOR_CREDIT_FORMAT,UserPrefs.getNickName()))
                    return playContent
                }

            }
        }
        return playContent
    }

    override fun filterTimeline(timelines: List<TimeLineItem>?):List<TimeLineItem>? {
        val newTimelineItems = mutableListOf<TimeLineItem>()
        // A null list yields an empty list. The same item objects come back in order.
        timelines?.forEach {timeline ->

            if (timeline.contentType == 0) {
                timeline.content = timeline.content?.replace("编剧", String.format(DIRECTOR_CREDIT_FORMAT,UserPrefs.getNickName()))
            }
            newTimelineItems.add(timeline)
        }
        return newTimelineItems
    }
}
