/*
 * Pairs a timeline item with its RelativeLayout view and a boolean flag.
 */
package com.VelriTra.douxi.core.product

import android.widget.RelativeLayout

data class ProductTimeLineViewInfo(var timeLineItem: TimeLineItem,var view: RelativeLayout,var flags: Boolean) {
}
