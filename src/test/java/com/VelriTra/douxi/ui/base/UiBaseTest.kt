package com.VelriTra.douxi.ui.base

import android.app.Activity
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.ui.base.customview.BottomDialog
import com.VelriTra.douxi.ui.base.customview.CustomAlertDialog
import com.VelriTra.douxi.ui.base.customview.LoadingDialog
import com.VelriTra.douxi.ui.base.customview.VerticalSeekBar
import com.VelriTra.douxi.ui.base.listener.DoubleClickTouchListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UiBaseTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    /** Inner adapter that records which of its positions it was asked to bind. */
    private class Inner : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val bound = ArrayList<Int>()
        override fun getItemCount() = 3
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = Holder(TextView(parent.context))
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bound.add(position)
        }
    }

    @Test
    fun headerTakesTheFirstRowAndShiftsItemsUntilRemoved() {
        val inner = Inner()
        val adapter = SmartRecyclerAdapter(inner)
        val parent = FrameLayout(activity)
        val header = TextView(activity)
        adapter.setHeaderView(header)
        assertTrue(adapter.hasHeader())
        assertEquals(4, adapter.itemCount)
        val headerHolder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0))
        adapter.onBindViewHolder(headerHolder, 0)
        assertEquals(header, (headerHolder.itemView as ViewGroup).getChildAt(0))
        adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, adapter.getItemViewType(1)), 1)
        assertEquals(listOf(0), inner.bound)

        adapter.removeHeaderView()
        assertFalse(adapter.hasHeader())
        adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, adapter.getItemViewType(1)), 1)
        assertEquals(listOf(0, 1), inner.bound)
    }

    @Test
    fun alertConfirmDismissesAndRunsItsListenerWhileCancelStaysHiddenWithoutOne() {
        var confirmed = 0
        val dialog = CustomAlertDialog.AlertDialogBuilder(activity)
            .setMessage("只能选 2 个场景")
            .setHighlight("2", 0xFFFF0000.toInt(), 3)
            .setConfirmListener(View.OnClickListener { confirmed++ })
            .create()
        dialog.show()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.dx_dia_alert_negative).visibility)
        val message = dialog.findViewById<TextView>(R.id.dx_dia_alert_message).text as Spanned
        val span = message.getSpans(0, message.length, ForegroundColorSpan::class.java).single()
        assertEquals(4, message.getSpanStart(span))

        dialog.findViewById<View>(R.id.dx_dia_alert_positive).performClick()
        assertEquals(1, confirmed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun bottomDialogHandsTheClickedRowWithItsIdAndCloses() {
        var clicked: View? = null
        val dialog = BottomDialog(activity, intArrayOf(0, 1, -1), arrayOf("5秒", "10秒", "无"))
        dialog.setOnItemClickListener(object : BottomDialog.OnItemClickListener {
            override fun onItemClick(dialog: BottomDialog, view: View) {
                clicked = view
            }
        })
        dialog.show()
        val rows = ArrayList<View>()
        dialog.window!!.decorView.findViewsWithText(rows, "无", View.FIND_VIEWS_WITH_TEXT)
        rows.single().performClick()
        assertEquals(-1, clicked!!.id)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun loadingDialogKeepsOneAtATimeAndDismissCloses() {
        LoadingDialog.show(activity, "加载中", false)
        val first = ShadowDialog.getLatestDialog()
        LoadingDialog.show(activity, "加载中", false)
        assertFalse(first.isShowing)
        val second = ShadowDialog.getLatestDialog()
        assertTrue(second.isShowing)
        LoadingDialog.dismiss()
        assertFalse(second.isShowing)
    }

    private fun down(at: Long) = MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 0f, 0f, 0)

    @Test
    fun doubleClickNeedsTwoTouchesWithinTheTimeout() {
        var count = 0
        val listener = DoubleClickTouchListener(DoubleClickTouchListener.OnDoubleClickListener { count++ })
        val view = View(activity)
        val t = SystemClock.uptimeMillis()
        listener.onTouch(view, down(t))
        listener.onTouch(view, down(t + 1000))
        assertEquals(0, count)
        listener.onTouch(view, down(t + 1100))
        assertEquals(1, count)
    }

    @Test
    fun seekBarMapsTouchHeightToProgressAndReportsTheStop() {
        val bar = VerticalSeekBar(activity)
        bar.setRectSize(0, 0)
        bar.layout(0, 0, 20, 200)
        var stopped: Int? = null
        bar.setOnSlideChangeListener(object : VerticalSeekBar.OnSlideChangeListener {
            override fun onStartSlide(slideView: VerticalSeekBar?, progress: Int) {}
            override fun onProgressChanged(slideView: VerticalSeekBar?, progress: Int) {}
            override fun onStopSlide(slideView: VerticalSeekBar?, progress: Int) {
                stopped = progress
            }
        })
        val t = SystemClock.uptimeMillis()
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 150f, 0))
        assertNull(stopped)
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10f, 50f, 0))
        assertEquals(75, stopped)
        assertEquals(75, bar.progress)
    }
}
