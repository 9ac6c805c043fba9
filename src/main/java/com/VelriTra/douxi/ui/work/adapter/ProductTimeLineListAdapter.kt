/*
 * Binds timeline rows for a product, keeps references to the selected row's icons and time label,
 * and records dubbing audio for that row. Each bind of the selected row refreshes those
 * references, its duration and whether it has a sound file, then posts a TypeDurationEvent on the
 * bus. Rows of content type 2 or 3 also take scale gestures that stretch or shrink their duration.
 * startRecording must run before stopRecording. The view model must come from the secondary
 * constructor before any click, refresh or stop.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.BR
import com.VelriTra.douxi.R
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.product.TimeLineViewItem
import com.VelriTra.douxi.databinding.ItemProductTimelineBinding
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.work.event.KindEvent
import com.VelriTra.douxi.ui.work.event.TypeDurationEvent
import com.VelriTra.douxi.ui.work.listener.TimeLineOnListener
import com.VelriTra.douxi.ui.work.listener.TimeLineScaleListener
import com.VelriTra.douxi.ui.work.model.ProductTimelineViewModel
import com.VelriTra.douxi.utils.DurationFormatUtils
import com.av.audio.AudioRecorder
import com.eightbitlab.rxbus.Bus

class ProductTimeLineListAdapter constructor(context: Context,
                                             val timeLineOnListener: TimeLineOnListener)
    :
        BindSelectRecyclerViewAdapter<TimeLineViewItem>(context, R.layout.item_product_timeline, BR.timeline) {

    /**
     * Views of the currently selected row, captured during its bind so the recording methods can
     * toggle them; stopIcon holds the row's playIcon view and playIcon holds its dubbingIcon view.
     */
    private var recordIcon: ImageView? = null
    private var playIcon: ImageView? = null
    private var stopIcon: ImageView? = null
    private var durationText: TextView? = null

    /**
     * Position of the last row bound as selected, or -1 before any. duration and hasSoundFile copy
     * that row's values, and recordPath is the file of the latest recording.
     */
    private var selectedPosition = -1
    private var duration = 0
    private var hasSoundFile = false
    private var recordPath: String? = null

    /**
     * Set only by the secondary constructor; with the primary one, any access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mProductTimelineViewModel: ProductTimelineViewModel

    constructor(context: Context, timeLineOnListener: TimeLineOnListener, viewModel: ProductTimelineViewModel)
            :
            this(context, timeLineOnListener) {
        this.mProductTimelineViewModel = viewModel
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = ((holder as BindRecyclerViewAdapter.BindViewHolder).binding as ItemProductTimelineBinding)
        val item = getItem(position)
        if (isSelected(position)) {
            this.selectedPosition = position
            recordIcon = binding.statusIcon
            playIcon = binding.dubbingIcon
            stopIcon = binding.playIcon
            durationText = binding.timeText
            duration = item?.duration ?: 0
            hasSoundFile = item?.soundFile != null
            // For content type 2 or 3 this is the sound file's duration, or 0 when there is none;
            // any other type gives -1.
            val dubbingTimeSecond = if ((item?.contentType == 2) || (item?.contentType == 3)){
                item.soundFile?.duration ?: 0
            }else{
                -1
            }
            Bus.send(TypeDurationEvent(1, dubbingTimeSecond))
        }
        binding.rootLayout.setOnClickListener { selectedItem = item }
        binding.playIcon.setOnClickListener {
            // Clears the sound file of the selected row, which may differ from the row whose icon
            // was tapped, then redraws that row and posts KindEvent(1).
            mProductTimelineViewModel.resetSoundFileAt(selectedPosition)
            notifyItemChanged(selectedPosition)
            Bus.send(KindEvent(1))
        }

        // Local copy read at bind time that the scale listener changes; each rebind starts again
        // from the item's stored value. Throws if the item is null.
        var duration = item?.duration!!
        val tempDuration = duration
        if ((item?.contentType == 2) || (item?.contentType == 3)) {
            binding.contentText.setListener(object : TimeLineScaleListener {
                override fun onScaleChanged(positionChange: Int, action: Int) {
                    // Rows that already have a sound file keep their duration fixed.
                    if (item?.soundFile != null){
                        return
                    }
                    // Integer division: a positionChange of 250 adds 2, and -5000 applied to 520
                    // gives 470, which the clamp below raises to 500.
                    val changeValue = ((positionChange / 100) )
                    duration += changeValue
                    binding.timeChangeText.text = DurationFormatUtils.formatTwoDecimals(positionChange)
                    if (duration <= 500) {
                        duration = 500
                    }
                    item?.duration = duration
                    // Only action 2 clears the change label and reports the final duration to the
                    // listener; other actions just update the item and redraw the row.
                    if (action == 2) {
                        binding.timeChangeText.text = ""
                        if(timeLineOnListener!=null){
                            timeLineOnListener.onDurationChanged(position,item)
                        }
                    }
                    notifyItemChanged(position)
                }
            })
        }
        super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Reloads through the view model, then reselects by index, so the same position stays selected
     * even if a different item now sits there.
     */
    fun refresh() {
        mProductTimelineViewModel.loadTimeline()
        if (selectedPosition != -1){
            selectedItem = getItem(selectedPosition)
        }
    }

    fun startRecording() {
        // The file name comes from the current time in milliseconds. Recording and the view update
        // happen only when the file can be created.
        recordPath = Paths.AUDIO_CACHE_DIR + System.currentTimeMillis() + ".mp3"
        if (FileUtils2.createFile(recordPath)) {
            val recorder = AudioRecorder.get()
            recorder.startRecord(recordPath!!)
            updateRecordViews(true)
        }
    }

    fun stopRecording(durationMillis: Int) {
        AudioRecorder.get().stopRecord()
        // Under 500 ms the path goes to ProductHelper and the row's icons return to the idle
        // state; otherwise the path and length are stored on the selected row.
        if (durationMillis < 500) {
            // 录音时间太短则丢弃
            updateRecordViews(false)
            ProductHelper.checkDubbingTimeShort(context, recordPath)
        } else {
            // 保存录音文件路径
            recordIcon?.visibility = View.INVISIBLE
            // recordPath!! throws if startRecording never set it.
            mProductTimelineViewModel.applySoundFile(selectedPosition, recordPath!!, durationMillis)
            notifyItemChanged(selectedPosition)
            Bus.send(KindEvent(1))
        }
    }

    private fun updateRecordViews(isRecording: Boolean) {
        // While recording, the record and play icons show and the stop icon is hidden. Otherwise
        // play and stop show only when the row had a sound file at its last bind, and the stored
        // duration is redrawn.
        recordIcon?.visibility = if (isRecording) View.VISIBLE else View.INVISIBLE
        playIcon?.visibility = if (isRecording || hasSoundFile) View.VISIBLE else View.INVISIBLE
        stopIcon?.visibility = if (isRecording) View.INVISIBLE else if (hasSoundFile) View.VISIBLE else View.INVISIBLE
        durationText?.visibility = View.VISIBLE
        if (!isRecording) {
            showDuration(duration)
        }
    }

    fun showDuration(time: Int) {
        durationText?.text = DurationFormatUtils.formatTwoDecimals(time)
    }
}
