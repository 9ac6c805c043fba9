/*
 * Declares a contract for filtering timeline items, choosing play content and holding a title,
 * where every input and result may be null.
 */
package com.VelriTra.douxi.core.work

import com.VelriTra.douxi.core.product.TimeLineItem
import com.VelriTra.douxi.core.work.product.PlayContent

interface PlayQueue {
    fun filterTimeline(items: List<TimeLineItem>?): List<TimeLineItem>?

    fun selectContent(content: PlayContent?): PlayContent?

    fun getTitle(): String?
    fun setTitle(t: String?)
}
