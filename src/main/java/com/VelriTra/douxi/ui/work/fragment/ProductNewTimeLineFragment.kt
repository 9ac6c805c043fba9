/*
 * Shows a work's timeline as a vertical list of rows built from workData.timeLines, highlights the
 * row being played, and lets the user drag a row sideways to change its duration. buildTimeLine
 * copies each item and records its row in timeLineViews. PlayTimeEvent from the Bus drives
 * highlightItemAtTime, and taps go through updateFlagsByTag; both keep each entry's flags in step
 * with its row style. The companion touch listeners turn a horizontal drag into a live preview
 * (show...Delta) and, on release or cancel, a commit (adjust...Duration) that writes to the work
 * through onTimeLineItemChanged and then re-copies all items. Title edits come back through
 * WorkEventManager as a DataContentEvent.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.product.ProductTimeLineViewInfo
import com.VelriTra.douxi.core.product.TimeLineItem
import com.VelriTra.douxi.core.work.audio.AudioTimeLine
import com.VelriTra.douxi.databinding.DxFragProductTimelineNewBinding
import com.VelriTra.douxi.ui.work.manager.WorkEventListener
import com.VelriTra.douxi.ui.work.manager.WorkEventManager
import com.VelriTra.douxi.ui.work.activity.ProductEditActivity
import com.VelriTra.douxi.ui.work.event.DataContentEvent
import com.VelriTra.douxi.ui.work.event.DubbingStatusEvent
import com.VelriTra.douxi.ui.work.event.PlayTimeEvent
import com.VelriTra.douxi.ui.work.event.RecapPicEvent
import com.VelriTra.douxi.ui.work.event.RateChangedEvent
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import com.VelriTra.douxi.utils.DurationFormatUtils
import com.VelriTra.douxi.utils.EmojiFilter
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.PrefsHelper
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import org.jetbrains.anko.textColor
import rx.functions.Action1
import kotlin.math.abs

class ProductNewTimeLineFragment : BaseWorkFragment(), WorkEventListener {

    /**
     * Set in onCreateView. Any method that touches views must run after that, since reading a
     * lateinit property before it is set throws.
     */
    private lateinit var viewDataBinding: DxFragProductTimelineNewBinding
    /**
     * buildTimeLine fills this with one entry per item of content type 1, 2 or 3, in
     * workData.timeLines order; scene separators and generated scene headers get no entry. Each
     * entry pairs a copy of the item with its row view and flags, which is the row's highlighted
     * state. A row's tag holds its index in workData.timeLines, and the drag code uses that index
     * as a position in this list.
     */
    private val timeLineViews = ArrayList<ProductTimeLineViewInfo>()

    /**
     * No view model; the fragment reads and writes the work through workCompound.
     */
    override fun createViewModel(): BaseWorkViewModel? {
        return null
    }


    /**
     * Only a DataContentEvent whose dataType is "proTitle" is handled, and every other event is
     * ignored. The text goes through EmojiFilter.filter and is set on the title view only;
     * workData.title isn't changed here.
     */
    override fun onWorkEvent(data: Any?) {
        if (data is DataContentEvent) {
            if (data.dataType == "proTitle") {
                val content = EmojiFilter.filter(data.content)
                viewDataBinding.fragProTimelineTitle.text = content
            }
        }
    }


    override fun onAttach(context: Context?) {
        super.onAttach(context)

        // Registered on attach and unregistered in onDetach, so events are delivered for the whole
        // attached lifetime, not just while the view exists.
        WorkEventManager.getInstance().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        viewDataBinding = DxFragProductTimelineNewBinding.inflate(inflater, container, false)
        return viewDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupViews fills timeLineViews here, before onStart subscribes to PlayTimeEvent, so
        // highlighting has rows to walk from the first event.
        setupViews()
        setupClickListeners()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start. Subscriptions from an earlier start are dropped first, and
        // registerInBus ties the new ones to this fragment, so Bus.unregister in onDestroyView
        // drops them.
        subscribeEvents()
    }

    private fun setupViews() {
        buildTimeLine()

        // Setup hint visibility
        val hideHint = PrefsHelper.getBooleanOrDefault(
            "PRODUCT_EDIT_TIMELINE_HINT_STATUS", false
        )
        // The preference stays false until the close button stores true, so the hint shows on
        // every open until it has been dismissed once.
        viewDataBinding.fragTimelineRlHint.visibility = if (hideHint) View.GONE else View.VISIBLE

        // Setup title
        val title = workCompound.workData.title
        // A null or empty title leaves the text the layout declares.
        if (!title.isNullOrEmpty()) {
            viewDataBinding.fragProTimelineTitle.text = title
        }
    }

    private fun setupClickListeners() {
        // The cast assumes the host is ProductEditActivity, and any other host throws
        // ClassCastException. The activity hides the timeline; this fragment doesn't remove
        // itself.
        viewDataBinding.backButton.setOnClickListener {
            (activity as ProductEditActivity).hideTimeLine()
        }

        viewDataBinding.hintCloseButton.setOnClickListener {
            PrefsHelper.setBoolean("PRODUCT_EDIT_TIMELINE_HINT_STATUS", true)
            viewDataBinding.fragTimelineRlHint.visibility = View.GONE
        }

        viewDataBinding.titleEditButton.setOnClickListener {
            // A null title opens the editor with an empty string.
            val text = workCompound.workData.title ?: ""
            // The "proTitle" data type is what onWorkEvent checks to route the edited text back
            // to the title.
            KeyBoardTipsFragment.newInstance(
                workCompound.workId, text,
                "proTitle"
            )
                .show(activity!!.supportFragmentManager, "")
        }

    }

    private fun subscribeEvents() {
        Bus.unregister(this)
        Bus.observe<PlayTimeEvent>()
            .subscribe { event ->
                highlightItemAtTime(event.currentPlayTime)
            }
            .registerInBus(this)
        // Only type 1 scrolls the list back to the top; other types are ignored.
        Bus.observe<RecapPicEvent>()
            .subscribe { event ->
                if (event.type == 1) {
                    smoothScrollTo(0, 0)
                }
            }
            .registerInBus(this)
        // These handlers are companion objects, so one instance serves every fragment.
        Bus.observe<DubbingStatusEvent>()
            .subscribe(DubbingStatusSubscriber)
            .registerInBus(this)

        Bus.observe<RateChangedEvent>()
            .subscribe(RateChangedSubscriber)
            .registerInBus(this)
    }

    /**
     * Tap handling makes the row whose tag is tag the only highlighted one. The match uses
     * reference equality (===), which holds because the touch listener passes the same tag object
     * that was set on its own row. Styles are reapplied only when an entry's flags actually
     * changes, so repeated taps on one row do nothing. Content type 1 rows have no style method,
     * so only their flags change. Example: rows 0 to 3 with row 1 highlighted; tapping row 3
     * unstyles row 1 (flags false) and highlights row 3 (flags true).
     */
    private fun updateFlagsByTag(tag: Any) {
        for ((pos, info) in timeLineViews.withIndex()) {
            if (info.view.tag === tag) {
                if (!info.flags) {
                    when (info.timeLineItem.contentType) {
                        2 -> applyAsideStyle(info.view, !info.flags)
                        3 -> applyDialogStyle(info.view, !info.flags)
                    }
                    info.flags = true
                    timeLineViews[pos] = info
                }
            } else {
                if (info.flags) {
                    when (info.timeLineItem.contentType) {
                        2 -> applyAsideStyle(info.view, !info.flags)
                        3 -> applyDialogStyle(info.view, !info.flags)
                    }
                    info.flags = false
                    timeLineViews[pos] = info
                }
            }
        }
    }

    /**
     * Called for each PlayTimeEvent. An item counts as playing only when startTime <
     * currentPlayTime < startTime + duration, with both bounds strict. For example, startTime 1000
     * and duration 500 match play times 1001 to 1499 but not 1000 or 1500, and a zero-duration
     * item never matches. Every other entry is unhighlighted, so more than one row stays
     * highlighted only when items overlap.
     */
    private fun highlightItemAtTime(currentPlayTime: Long) {
        // Events can arrive while the fragment isn't added; returning here leaves resources and
        // views untouched.
        if (!isAdded) {
            return
        }

        // When several items match, the last one in list order is scrolled to. When none match,
        // highlighted rows are only cleared and no scroll happens.
        var targetLayout: RelativeLayout? = null
        for ((pos, info) in timeLineViews.withIndex()) {
            if (info.timeLineItem.startTime < currentPlayTime &&
                currentPlayTime < info.timeLineItem.startTime + info.timeLineItem.duration
            ) {
                if (!info.flags) {
                    when (info.timeLineItem.contentType) {
                        2 -> applyAsideStyle(info.view, !info.flags)
                        3 -> applyDialogStyle(info.view, !info.flags)
                    }
                    info.flags = true
                    timeLineViews[pos] = info
                }
                targetLayout = info.view
            } else {
                if (info.flags) {
                    when (info.timeLineItem.contentType) {
                        2 -> applyAsideStyle(info.view, !info.flags)
                        3 -> applyDialogStyle(info.view, !info.flags)
                    }
                    info.flags = false
                    timeLineViews[pos] = info
                }
            }
        }

        scrollToLayout(targetLayout)
    }

    private fun scrollToLayout(layout: RelativeLayout?) {
        layout?.let {
            // it.top is the row's offset inside its parent, and it becomes the new vertical scroll
            // position.
            viewDataBinding.timelineScroll.smoothScrollTo(0, it.top)
        }
    }

    private fun smoothScrollTo(x: Int, y: Int) {
        viewDataBinding.timelineScroll.smoothScrollTo(x, y)
    }

    /**
     * Restyles a dialogue row. true sets the role, content and start texts to the
     * dx_color_100_ffffff resource with the light audio icon. false sets the dx_color_100_5C5E65
     * resource with the gray icon, and also clears the content's compound drawables, which the
     * true branch doesn't restore. The ids exist in the dialogue row layout, so the layout passed
     * in must be a content type 3 row.
     */
    private fun applyDialogStyle(layout: RelativeLayout, yellow: Boolean) {
        val etRole = layout.findViewById<TextView>(R.id.item_product_timeline_dia_content_tv_1)
        val content = layout.findViewById<TextView>(R.id.item_product_timeline_dia_content_tv_3)
        val startTime = layout.findViewById<TextView>(R.id.item_product_timeline_dia_start_tv_1)
        val videoIcon = layout.findViewById<ImageView>(R.id.item_product_timeline_dia_start_iv_1)

        if (yellow) {
            etRole.textColor = resources.getColor(R.color.dx_color_100_ffffff)
            content.textColor = resources.getColor(R.color.dx_color_100_ffffff)
            startTime.textColor = resources.getColor(R.color.dx_color_100_ffffff)
            videoIcon.setBackgroundResource(R.drawable.dx_product_audio_end_icon_light)
        } else {
            etRole.textColor = resources.getColor(R.color.dx_color_100_5C5E65)
            content.textColor = resources.getColor(R.color.dx_color_100_5C5E65)
            startTime.textColor = resources.getColor(R.color.dx_color_100_5C5E65)
            content.setCompoundDrawables(null, null, null, null)
            videoIcon.setBackgroundResource(R.drawable.dx_product_audio_end_icon_gray)
        }
    }

    /**
     * Adds 0.5 before truncating, which rounds half up for positive values: 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28 px.
     */
    fun dpToPx(context: Context, dpValue: Float): Int {
        val scale = getDensity(context)
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * density is the dp-to-px scale factor from the context's display metrics.
     */
    fun getDensity(context: Context): Float {
        DisplayMetrics()
        val displayMetrics = context.resources.displayMetrics
        return displayMetrics.density
    }

    /**
     * Drag preview for a dialogue row that changes no data. tv_2 shows the signed delta, and tv_1
     * shows the duration the item would get, clamped at 0; each pixel of deltaX is worth 10
     * duration units. Example: with duration 1500, deltaX -40 shows "-" + formatDuration(400) and
     * formatDuration(1100), while deltaX -200 shows formatDuration(0) in tv_1.
     */
    private fun showDialogDelta(layout: RelativeLayout, deltaX: Int) {
        // The tag is the item's index in workData.timeLines, compared here with positions in
        // timeLineViews. The two agree only while every item has content type 1, 2 or 3, so that
        // each item got an entry.
        val pos = layout.tag as Int
        for ((index, info) in timeLineViews.withIndex()) {
            if (pos == index) {
                val nlayout = info.view
                val startTime1 = nlayout.findViewById<TextView>(R.id.item_product_timeline_dia_start_tv_1)
                val startTime2 = nlayout.findViewById<TextView>(R.id.item_product_timeline_dia_start_tv_2)
                startTime2.visibility = View.VISIBLE
                if (deltaX < 0) {
                    startTime2.text = "-" + DurationFormatUtils.formatDuration(abs(deltaX) * 10)
                } else {
                    startTime2.text = "+" + DurationFormatUtils.formatDuration(abs(deltaX) * 10)
                }
                // The value isn't stored. tv_1 keeps this text after release because the row isn't
                // rebuilt, and adjustDialogDuration commits the same offset, so the text matches
                // the committed duration.
                val newDur = info.timeLineItem.duration + deltaX * 10
                val newStartTime = if (newDur < 0) 0 else newDur
                startTime1.text = DurationFormatUtils.formatDuration(newStartTime)
                info.view = nlayout
                timeLineViews[index] = info
            }
        }
    }

    /**
     * INVISIBLE rather than GONE, so the row keeps its measured size while the delta label
     * disappears.
     */
    private fun hideDialogDuration(layout: RelativeLayout) {
        val startTime2 = layout.findViewById<TextView>(R.id.item_product_timeline_dia_start_tv_2)
        startTime2.visibility = View.INVISIBLE
    }

    /**
     * Commits a dialogue drag. It adds deltaX * 10 to the copied item's duration, clamps the
     * result at 0, and passes the item to onTimeLineItemChanged. Example: duration 2000 with
     * deltaX 35 becomes 2350; with deltaX -300 it becomes -1000, which is clamped to 0.
     */
    private fun adjustDialogDuration(layout: RelativeLayout, deltaX: Int) {
        val pos = layout.tag as Int
        for ((index, info) in timeLineViews.withIndex()) {
            if (pos == index) {
                val newDur = info.timeLineItem.duration + deltaX * 10
                info.timeLineItem.duration = if (newDur < 0) 0 else newDur
                timeLineViews[index] = info
                onTimeLineItemChanged(info.timeLineItem, index)
            }
        }
    }

    /**
     * Runs once per committed drag. The order matters: syncTimeLineItems copies from
     * workData.timeLines, so it sees the new duration only after addEffect has written it.
     * Afterwards DubbingStatusEvent(1) is broadcast and the activity pauses playback.
     */
    private fun onTimeLineItemChanged(timeLineItem: TimeLineItem, position: Int) {
        Logger.debug(
            TAG,
            "0829>>>>content:${timeLineItem.content} duration:${timeLineItem.duration} contentType:${timeLineItem.contentType} position:${position}"
        )
        // Writes the edited copy back to the work: the item takes the new duration, the later items
        // and the product's sprites move with it. Until this call, edits live only in timeLineViews.
        workCompound.audio.addEffect(AudioTimeLine(position, timeLineItem))

        syncTimeLineItems()
        Bus.send(DubbingStatusEvent(1))
        (activity as ProductEditActivity).setPlayViewPause(ProductEditActivity.FLAG_TIME_LINE)
    }

    /**
     * Replaces each entry's item with a fresh copy from workData.timeLines, so the next drag
     * starts from the stored durations and shifted start times. Data position i is written to list
     * position i, so the list must have at least as many entries as the data. Row texts are not
     * refreshed here.
     */
    private fun syncTimeLineItems() {
        val data = workCompound.workData.timeLines ?: return
        for ((index, item) in data.withIndex()) {
            val titem = TimeLineItem(
                item.startTime, item.duration, item.content,
                item.sceneIndex, item.role, item.contentType,
                item.soundFile, item.actorID
            )
            titem.spriteIds = item.spriteIds
            timeLineViews[index].timeLineItem = titem
        }
    }

    /**
     * Aside counterpart of applyDialogStyle with the same colours, icons and drawable clearing. It
     * uses the aside ids, so the layout must be a content type 2 row.
     */
    private fun applyAsideStyle(layout: RelativeLayout, yellow: Boolean) {
        val etRole = layout.findViewById<TextView>(R.id.item_product_timeline_aside_content_tv_1)
        val content = layout.findViewById<TextView>(R.id.item_product_timeline_aside_content_tv_3)
        val startTime = layout.findViewById<TextView>(R.id.item_product_timeline_aside_start_tv_1)
        val videoIcon = layout.findViewById<ImageView>(R.id.item_product_timeline_aside_start_iv_1)

        if (yellow) {
            etRole.textColor = resources.getColor(R.color.dx_color_100_ffffff)
            content.textColor = resources.getColor(R.color.dx_color_100_ffffff)
            startTime.textColor = resources.getColor(R.color.dx_color_100_ffffff)
            videoIcon.setBackgroundResource(R.drawable.dx_product_audio_end_icon_light)
        } else {
            etRole.textColor = resources.getColor(R.color.dx_color_100_5C5E65)
            content.textColor = resources.getColor(R.color.dx_color_100_5C5E65)
            startTime.textColor = resources.getColor(R.color.dx_color_100_5C5E65)
            content.setCompoundDrawables(null, null, null, null)
            videoIcon.setBackgroundResource(R.drawable.dx_product_audio_end_icon_gray)
        }
    }

    /**
     * Aside counterpart of showDialogDelta, with the same 10 units per pixel, the same clamp at 0,
     * and the same tag-to-position rule.
     */
    private fun showAsideDelta(layout: RelativeLayout, deltaX: Int) {
        val pos = layout.tag as Int
        for ((index, info) in timeLineViews.withIndex()) {
            if (pos == index) {
                val nlayout = info.view
                val startTime1 = nlayout.findViewById<TextView>(R.id.item_product_timeline_aside_start_tv_1)
                val startTime2 = nlayout.findViewById<TextView>(R.id.item_product_timeline_aside_start_tv_2)
                startTime2.visibility = View.VISIBLE
                if (deltaX < 0) {
                    startTime2.text = "-" + DurationFormatUtils.formatDuration(abs(deltaX) * 10)
                } else {
                    startTime2.text = "+" + DurationFormatUtils.formatDuration(abs(deltaX) * 10)
                }
                val newDur = info.timeLineItem.duration + deltaX * 10
                val newStartTime = if (newDur < 0) 0 else newDur
                startTime1.text = DurationFormatUtils.formatDuration(newStartTime)
                info.view = nlayout
                timeLineViews[index] = info
            }
        }
    }

    /**
     * Aside counterpart of hideDialogDuration.
     */
    private fun hideAsideDuration(layout: RelativeLayout) {
        val startTime2 = layout.findViewById<TextView>(R.id.item_product_timeline_aside_start_tv_2)
        startTime2.visibility = View.INVISIBLE
    }

    /**
     * Aside counterpart of adjustDialogDuration, with the same clamp and the same commit path
     * through onTimeLineItemChanged.
     */
    private fun adjustAsideDuration(layout: RelativeLayout, deltaX: Int) {
        val pos = layout.tag as Int
        for ((index, info) in timeLineViews.withIndex()) {
            if (pos == index) {
                val newDur = info.timeLineItem.duration + deltaX * 10
                info.timeLineItem.duration = if (newDur < 0) 0 else newDur
                timeLineViews[index] = info
                onTimeLineItemChanged(info.timeLineItem, index)
            }
        }
    }

    /**
     * Builds every row once from workData.timeLines; a null list leaves the container empty. Each
     * item is rebuilt into a new TimeLineItem, so drags change that instance until
     * onTimeLineItemChanged hands it to the work.
     */
    private fun buildTimeLine() {
        val data = workCompound.workData.timeLines ?: return

        // -1 means no scene has been seen yet, so the first block gets no separator.
        var last = -1
        for ((index, item) in data.withIndex()) {
            val itemC = TimeLineItem(
                item.startTime, item.duration, item.content,
                item.sceneIndex, item.role, item.contentType,
                item.soundFile, item.actorID
            )
            itemC.spriteIds = item.spriteIds

            // A block starts whenever sceneIndex differs from the previous item's, so a scene
            // index that reappears later opens a new block. Every block after the first is
            // preceded by a separator line. Example: scene indexes 0, 0, 1, 0 start blocks at
            // items 0, 2 and 3, with separators before items 2 and 3.
            if (last != itemC.sceneIndex) {
                if (last != -1) {
                    val lineView = LayoutInflater.from(activity).inflate(
                        R.layout.dx_item_product_timeline_line, null
                    ) as LinearLayout
                    viewDataBinding.timelineContainer.addView(lineView)
                }

                // A block that doesn't open with a description item gets a header row that shows
                // only the scene label, with its content and time hidden. That header has no tag,
                // no touch listener and no timeLineViews entry.
                if (itemC.contentType != 1) {
                    val layout = LayoutInflater.from(activity).inflate(
                        R.layout.dx_item_product_timeline_des, null
                    ) as RelativeLayout

                    // The label is the scene prefix followed by sceneIndex + 1, so sceneIndex 0
                    // shows as 1.
                    val scn = "场景" + (itemC.sceneIndex + 1)
                    val sn = layout.findViewById<TextView>(R.id.item_product_timeline_des_content_tv_1)
                    sn.text = scn

                    val tv3 = layout.findViewById<TextView>(R.id.item_product_timeline_des_content_tv_3)
                    tv3.visibility = View.INVISIBLE

                    val tv1 = layout.findViewById<TextView>(R.id.item_product_timeline_des_start_tv_1)
                    tv1.visibility = View.INVISIBLE

                    viewDataBinding.timelineContainer.addView(layout)
                }
            }
            last = itemC.sceneIndex

            // Content types other than 1, 2 and 3 produce no row and no timeLineViews entry.
            when (itemC.contentType) {
                // Description rows get a tag and an entry but no touch listener, so they can't be
                // dragged and never reach updateFlagsByTag from a tap.
                1 -> {
                    // Scene description
                    val layout = LayoutInflater.from(activity).inflate(
                        R.layout.dx_item_product_timeline_des, null
                    ) as RelativeLayout

                    val scn = "场景" + (itemC.sceneIndex + 1)
                    val sn = layout.findViewById<TextView>(R.id.item_product_timeline_des_content_tv_1)
                    sn.text = scn

                    val tv3 = layout.findViewById<TextView>(R.id.item_product_timeline_des_content_tv_3)
                    tv3.text = itemC.content

                    val tv1 = layout.findViewById<TextView>(R.id.item_product_timeline_des_start_tv_1)
                    tv1.text = DurationFormatUtils.formatDuration(itemC.duration)

                    layout.tag = index
                    timeLineViews.add(ProductTimeLineViewInfo(itemC, layout, false))
                    viewDataBinding.timelineContainer.addView(layout)
                }

                2 -> {
                    // Aside
                    val layout = LayoutInflater.from(activity).inflate(
                        R.layout.dx_item_product_timeline_aside, null
                    ) as RelativeLayout

                    val tv1 = layout.findViewById<TextView>(R.id.item_product_timeline_aside_content_tv_1)
                    tv1.text = itemC.role

                    val tv3 = layout.findViewById<TextView>(R.id.item_product_timeline_aside_content_tv_3)
                    tv3.text = itemC.content

                    val tv2 = layout.findViewById<TextView>(R.id.item_product_timeline_aside_start_tv_1)
                    tv2.text = DurationFormatUtils.formatDuration(itemC.duration)

                    val videoIcon = layout.findViewById<ImageView>(R.id.item_product_timeline_aside_start_iv_1)
                    // The icon shows only when the item has a sound file, which is the same
                    // condition that blocks dragging in the touch listener.
                    if (itemC.soundFile != null) {
                        videoIcon.visibility = View.VISIBLE
                    } else {
                        videoIcon.visibility = View.INVISIBLE
                    }

                    // The listener keeps this copy of the item. After syncTimeLineItems swaps the
                    // entry's item, the listener still reads soundFile from this one.
                    layout.setOnTouchListener(AsideTouchListener(itemC, layout, this))

                    layout.tag = index
                    timeLineViews.add(ProductTimeLineViewInfo(itemC, layout, false))
                    viewDataBinding.timelineContainer.addView(layout)
                }

                3 -> {
                    // Dialogue
                    val layout = LayoutInflater.from(activity).inflate(
                        R.layout.dx_item_product_timeline_dialog, null
                    ) as RelativeLayout

                    val tv1 = layout.findViewById<TextView>(R.id.item_product_timeline_dia_content_tv_1)
                    tv1.text = itemC.role

                    val tv2 = layout.findViewById<TextView>(R.id.item_product_timeline_dia_content_tv_3)
                    tv2.text = itemC.content

                    val tv3 = layout.findViewById<TextView>(R.id.item_product_timeline_dia_start_tv_1)
                    tv3.text = DurationFormatUtils.formatDuration(itemC.duration)

                    val videoIcon = layout.findViewById<ImageView>(R.id.item_product_timeline_dia_start_iv_1)
                    if (itemC.soundFile != null) {
                        videoIcon.visibility = View.VISIBLE
                    } else {
                        videoIcon.visibility = View.INVISIBLE
                    }

                    layout.setOnTouchListener(DialogTouchListener(itemC, layout, this))

                    layout.setTag(index)
                    timeLineViews.add(ProductTimeLineViewInfo(itemC, layout, false))
                    viewDataBinding.timelineContainer.addView(layout)
                }
            }
        }
    }

    /**
     * Drops the Bus subscriptions and the view cache together with the view. The WorkEventManager
     * registration stays until onDetach.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Bus.unregister(this)

        clearViewCache()
    }

    override fun onDetach() {
        super.onDetach()
        WorkEventManager.getInstance().unregister(this)
    }

    /**
     * Lazily created map from view id to the view found for it in the current view hierarchy.
     */
    private var viewCache58 : HashMap<Int, View?>? = null

    /**
     * Returns null when the fragment has no view. A lookup that finds nothing stores null, and
     * null counts as a miss, so that id is searched again on the next call.
     */
    fun getViewById(id: Int): View? {
        if(viewCache58  == null ){
            viewCache58  = HashMap()
        }
        var view = viewCache58!![id]
        if(view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache58!![id] = view
        }
        return view
    }

    /**
     * Called from onDestroyView so that views from a destroyed hierarchy aren't returned once the
     * view is recreated.
     */
    fun clearViewCache() {
        viewCache58?.clear()
    }

    companion object {
        private const val TAG = "ProductNewTimeLineFragment"

        object DubbingStatusSubscriber : Action1<DubbingStatusEvent> {
            override fun call(timelineEvent: DubbingStatusEvent) {
                timelineEvent.type
            }
        }

        object RateChangedSubscriber : Action1<RateChangedEvent> {
            override fun call(rateChangedEvent: RateChangedEvent) {
            }
        }

        /**
         * Per-row touch handler for aside rows. DOWN records the start point, and MOVE turns a
         * mostly horizontal drag past 20 px into a live preview. UP commits a drag or treats the
         * gesture as a tap, and any other action, such as CANCEL, clears the preview and still
         * commits a drag in progress. onTouch returns true for every event, so the row consumes
         * the whole gesture.
         */
        class AsideTouchListener(
            private val item: TimeLineItem,
            private val layout: RelativeLayout,
            private val fragment: ProductNewTimeLineFragment
        ) : View.OnTouchListener {
            /**
             * Coordinates come from event.x and event.y, which are relative to the row itself.
             * offsetX keeps the last MOVE's value and is the amount committed on release.
             */
            private var startX = 0f
            private var startY = 0f
            private var currentX = 0f
            private var currentY = 0f
            private var offsetX = 0f
            private var offsetY = 0f
            /**
             * Set by a MOVE that passes the threshold and cleared on every commit path, so offsetX
             * is committed only for the current gesture.
             */
            private var dragging = false

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        Logger.debug(TAG, "0828_3>>>>按下 x1:${startX}>>y1:${startY}>>offX:${offsetX}>>offY:${offsetY}")
                        startX = event.x
                        startY = event.y
                    }

                    MotionEvent.ACTION_UP -> {
                        Logger.debug(TAG, "0828_3>>>>抬起")
                        // A release after a drag commits the last MOVE's offset, removes the drag
                        // background and delta label, and lets the parents intercept touches
                        // again. updateFlagsByTag then makes the dragged row the highlighted one.
                        if (dragging) {
                            fragment.adjustAsideDuration(layout, offsetX.toInt())
                            dragging = false
                            layout.setBackgroundColor(fragment.resources.getColor(android.R.color.transparent))
                            fragment.hideAsideDuration(layout)
                            if (v.parent.parent != null) {
                                v.parent.parent.requestDisallowInterceptTouchEvent(false)
                            }
                            fragment.updateFlagsByTag(layout.tag)
                            return true
                        } else {
                            // No drag happened, so the gesture is a tap and only moves the
                            // highlight to this row.
                            Logger.debug(TAG, "0828_3>>>>抬起 点击一下事件")
                            fragment.updateFlagsByTag(layout.tag)
                        }
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (item.soundFile != null) {
                            // Items with a sound file can't be dragged
                            return true
                        }
                        Logger.debug(TAG, "0828_3>>>>移动")
                        currentX = event.x
                        currentY = event.y
                        offsetX = currentX - startX
                        offsetY = currentY - startY
                        Logger.debug(
                            TAG,
                            "0828_3>>>>移动 x2-x1(${currentX}-${startX})=offX(${offsetX})>>y2-y1(${currentY}-${startY})=offY(${offsetY})"
                        )
                        // A drag needs a horizontal offset over 20 px that is also larger than the
                        // vertical one: dx 25 with dy 10 qualifies, while dx 25 with dy 30
                        // doesn't, which leaves vertical scrolling alone. Once it qualifies, the
                        // row's grandparent is told not to intercept, so a scrolling parent can't
                        // take over the gesture.
                        if (abs(offsetX) > 20 && abs(offsetX) > abs(offsetY)) {
                            Logger.debug(TAG, "0828_3>>>>移动 符合【左右】移动的条件")
                            if (v.parent.parent != null) {
                                v.parent.parent.requestDisallowInterceptTouchEvent(true)
                            }

                            if (abs(offsetX) > 20) {
                                fragment.applyAsideStyle(layout, true)
                                fragment.showAsideDelta(layout, offsetX.toInt())
                                layout.setBackgroundColor(fragment.resources.getColor(R.color.dx_color_100_1A1C26))
                                dragging = true
                            }
                        }
                    }

                    else -> {
                        // Any other action clears the preview, restoring the unhighlighted style,
                        // a transparent background and a hidden delta. A drag in progress is still
                        // committed, so a cancelled drag keeps its change.
                        Logger.debug(TAG, "0828_3>>>>其他")
                        fragment.applyAsideStyle(layout, false)
                        layout.setBackgroundColor(fragment.resources.getColor(android.R.color.transparent))
                        fragment.hideAsideDuration(layout)
                        if (dragging) {
                            fragment.adjustAsideDuration(layout, offsetX.toInt())
                            dragging = false
                            if (v.parent.parent != null) {
                                v.parent.parent.requestDisallowInterceptTouchEvent(false)
                            }
                        }
                    }
                }
                return true
            }
        }

        /**
         * Same gesture handling as AsideTouchListener, applied to dialogue rows, with two
         * differences. Each qualifying MOVE also sends DubbingStatusEvent(1), and other actions
         * restore the style from the row's current flags.
         */
        class DialogTouchListener(
            private val item: TimeLineItem,
            private val layout: RelativeLayout,
            private val fragment: ProductNewTimeLineFragment
        ) : View.OnTouchListener {
            private var startX = 0f
            private var startY = 0f
            private var currentX = 0f
            private var currentY = 0f
            private var offsetX = 0f
            private var offsetY = 0f
            private var dragging = false

            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        Logger.debug(
                            TAG,
                            "0828_2>>>>按下 x1:${startX}>>y1:${startY}>>offX:${offsetX}>>offY:${offsetY}"
                        )
                        startX = event.x
                        startY = event.y
                    }

                    MotionEvent.ACTION_UP -> {
                        Logger.debug(TAG, "0828_2>>>>抬起")
                        if (dragging) {
                            fragment.adjustDialogDuration(layout, offsetX.toInt())
                            dragging = false

                            layout.setBackgroundColor(
                                fragment.resources.getColor(android.R.color.transparent)
                            )
                            fragment.hideDialogDuration(layout)
                            if (view.parent.parent != null) {
                                view.parent.parent.requestDisallowInterceptTouchEvent(false)
                            }
                            fragment.updateFlagsByTag(layout.tag)
                            return true
                        } else {
                            Logger.debug(TAG, "0828_2>>>>抬起 点击一下事件")
                            fragment.updateFlagsByTag(layout.tag)
                        }
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (item.soundFile != null) {
                            // Items with a sound file can't be dragged
                            return true
                        }
                        Logger.debug(TAG, "0828_2>>>>移动")
                        currentX = event.x
                        currentY = event.y
                        offsetX = currentX - startX
                        offsetY = currentY - startY
                        Logger.debug(
                            TAG,
                            "0828_2>>>>移动 x2-x1(${currentX}-${startX})=offX(${offsetX})>>y2-y1(${currentY}-${startY})=offY(${offsetY})"
                        )
                        if (abs(offsetX) > 20 && abs(offsetX) > abs(offsetY)) {
                            Logger.debug(TAG, "0828_2>>>>移动 符合【左右】移动的条件")
                            if (view.parent.parent != null) {
                                view.parent.parent.requestDisallowInterceptTouchEvent(true)
                            }

                            if (abs(offsetX) > 20) {
                                // Sent on every MOVE past the threshold, not only the first one.
                                Bus.send(DubbingStatusEvent(1))
                                fragment.applyDialogStyle(layout, true)
                                layout.setBackgroundColor(
                                    fragment.resources.getColor(R.color.dx_color_100_1A1C26)
                                )
                                fragment.showDialogDelta(layout, offsetX.toInt())
                                dragging = true
                            }
                        }
                    }

                    else -> {
                        Logger.debug(TAG, "0828_2>>>>其他")
                        // Restores the highlight only if this row's entry currently has flags set,
                        // so a cancelled gesture on the playing row leaves it highlighted.
                        fragment.applyDialogStyle(layout, fragment.timeLineViews.any { it.view === layout && it.flags })
                        layout.setBackgroundColor(
                            fragment.resources.getColor(android.R.color.transparent)
                        )
                        fragment.hideDialogDuration(layout)
                        if (dragging) {
                            fragment.adjustDialogDuration(layout, offsetX.toInt())
                            dragging = false

                            layout.setBackgroundColor(
                                fragment.resources.getColor(android.R.color.transparent)
                            )
                            fragment.hideDialogDuration(layout)
                            if (view.parent.parent != null) {
                                view.parent.parent.requestDisallowInterceptTouchEvent(false)
                            }
                        }
                    }
                }
                return true
            }
        }
    }
}
