/*
 * Detects horizontal flings over a RecyclerView without taking over its touch stream. Each event
 * seen at intercept time goes to a GestureDetector, and flings that are fast, long and flat enough
 * are reported to the OnSwipeListener as left or right swipes.
 */
package com.VelriTra.douxi.ui.home.listener

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class RecyclerItemClickListener(context: Context, private val listener: RecyclerItemClickListener.OnSwipeListener) : RecyclerView.OnItemTouchListener {
    private var recyclerView: RecyclerView? = null
    private var childView: View? = null
    private val gestureDetector: GestureDetector

    interface OnSwipeListener {
        fun onSwipeLeft(view: View?)
        fun onSwipeRight(view: View?)
    }

    /**
     * Returning false leaves scrolling and child clicks with the RecyclerView, so the detector
     * only watches.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        recyclerView = rv
        childView = rv.findChildViewUnder(e.x, e.y)
        gestureDetector.onTouchEvent(e)
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }

    init {
        // gesture detection
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Coordinates are raw screen pixels. Example: rawX moving from 500 to 250 with a rawY
            // change of 40 and velocityX -900 passes both filters and reports a left swipe.
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {

                // mostly vertical movement
                if (Math.abs(e1.rawY - e2.rawY) > 100) {
                    return true
                }

                if (Math.abs (velocityX) < 150) {
                    return true
                }

                // fling left
                if (e1.rawX - e2.rawX > 200 && Math.abs(e1.rawY - e2.rawY) < 100) {
                    // The callbacks receive null rather than the view under the touch.
                    listener.onSwipeLeft(null)
                    return true
                }

                // fling right
                if (e2.rawX - e1.rawX > 200 && Math.abs(e1.rawY - e2.rawY) < 100) {
                    listener.onSwipeRight(null)
                    return true
                }
                // A vertical change of exactly 100 passes the first filter but fails the < 100
                // tests, so such a fling ends up here.
                return super.onFling(e1, e2, velocityX, velocityY)
            }
        })
    }
}
