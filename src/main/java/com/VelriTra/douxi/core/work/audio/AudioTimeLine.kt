/*
 * Pairs a TimeLineItem with an integer old position in one mutable data object.
 */
package com.VelriTra.douxi.core.work.audio

import com.VelriTra.douxi.core.product.TimeLineItem

data class AudioTimeLine(var oldPosition:Int,var timelineItem:TimeLineItem)
