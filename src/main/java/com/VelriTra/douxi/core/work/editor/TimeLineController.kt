/*
 * Contract for a timeline that holds ordered items, a title, and visibility and lock flags. Each
 * insert, remove and update call takes an index position.
 */
package com.VelriTra.douxi.core.work.editor

import com.VelriTra.douxi.core.product.TimeLineItem
import com.VelriTra.douxi.core.product.TimeLineViewItem

interface TimeLineController {
    val items: List<TimeLineItem>?
    val title: String?
    fun setTitle(title: String)
    var isVisible: Boolean
    var isLocked: Boolean
    fun insertItem(item: TimeLineItem, index: Int)
    fun insertViewItem(tlvi: TimeLineViewItem?, index: Int)
    fun removeItem(tlvi: TimeLineItem?, index: Int)
    fun updateItem(tlvi: TimeLineViewItem, index: Int)
}
