package com.VelriTra.douxi.ui.home.listener

import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView

/**
 * Turns the scrolling of a one-item-per-page list (snapped by pagerSnapHelper) into page changes:
 * each time the list comes to rest on another page, the listener hears of it.
 */
class RecyclerViewPageChangeListener(
    private val pagerSnapHelper: PagerSnapHelper,
    private val listener: OnPageListener
) : RecyclerView.OnScrollListener() {

    interface OnPageListener {
        fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int)
        fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int)
        fun onPageSelected(selected: Int, allCount: Int)
        fun onLastPageViewSelected(position: Int, oldPosition: Int, allCount: Int)
        fun onPageViewSelected(recyclerView: RecyclerView?, position: Int)
    }

    private var oldPosition = -1

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        listener.onScrollStateChanged(recyclerView, newState)
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val layoutManager = recyclerView.layoutManager ?: return
        val view = pagerSnapHelper.findSnapView(layoutManager) ?: return
        val position = layoutManager.getPosition(view)
        if (position == oldPosition) return
        val allCount = layoutManager.itemCount
        listener.onPageSelected(position, allCount)
        listener.onLastPageViewSelected(position, oldPosition, allCount)
        listener.onPageViewSelected(recyclerView, position)
        oldPosition = position
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        listener.onScrolled(recyclerView, dx, dy)
    }
}
