/*
 * Drives a list of audio timeline rows in which the selected row can be recorded, played back or
 * cleared. onBindViewHolder caches the selected row's icon and duration views, its duration and
 * whether it has a sound file. startRecording, finishRecording, setPlaying and the private UI
 * helpers then act on those cached views and on currentPosition, so a selected row must have been
 * bound before they run. Takes that are long enough go to the view model, playback uses the shared
 * MediaPlayerManager, and progress is reported through Bus events.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.databinding.ViewDataBinding
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.R
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.product.SoundFileItem
import com.VelriTra.douxi.core.work.audio.AudioTimeLine
import com.VelriTra.douxi.databinding.DubbingInfoItemBinding
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.base.BindSelectRecyclerViewAdapter
import com.VelriTra.douxi.ui.helper.MediaPlayerManager
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.work.event.KindEvent
import com.VelriTra.douxi.ui.work.event.TypeDurationEvent
import com.VelriTra.douxi.ui.work.event.TypeEvent
import com.VelriTra.douxi.ui.work.model.ProdRoleDubbingViewModel
import com.VelriTra.douxi.utils.DurationFormatUtils
import com.av.audio.AudioRecorder
import com.eightbitlab.rxbus.Bus

class ProdRoleDubbingAdapter : BindSelectRecyclerViewAdapter<AudioTimeLine> {

    companion object {
        /**
         * Values of playState; the icon's clear action only runs in STATE_IDLE, and
         * setPlaying(true) moves to STATE_ACTIVE until playback stops or completes.
         */
        const val STATE_IDLE = 0
        const val STATE_ACTIVE = 1
    }

    /**
     * Index of the last row bound while selected; only onBindViewHolder assigns it, so playNext
     * and selectPosition change the selection without moving it until that row is rebound.
     */
    var currentPosition = 0
    /**
     * Views of the last selected row bound; both stay null until such a bind happens, and every
     * use of them is null-safe.
     */
    private var durationText: TextView? = null
    private var actionIcon: ImageView? = null
    private var clickListener: OnItemClickListener? = null
    private var recordingPath: String? = null
    /**
     * Duration of the selected timeline item, shown again when a recording is rejected and the row
     * already has a sound file.
     */
    private var durationMs = 0
    private var hasSoundFile = false
    private var playState = 0
    /**
     * Only the two-argument constructor sets this; the clear tap and finishRecording use it, so an
     * adapter built with the one-argument constructor throws UninitializedPropertyAccessException
     * there.
     */
    private lateinit var viewModel: ProdRoleDubbingViewModel
    private var audioPlayer: MediaPlayerManager? = null


    constructor(context: Context) : super(context, R.layout.item_dubbing_info, 3) {
    }

    constructor(context: Context, viewModel: ProdRoleDubbingViewModel?) : this(context) {
        // The `!!` throws NullPointerException on a null view model, so a non-null one is required
        // even though the parameter type allows null.
        this.viewModel = viewModel!!
        audioPlayer = MediaPlayerManager.getInstance()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val binding: ViewDataBinding? = (holder as BindRecyclerViewAdapter.BindViewHolder).binding
        val bl = binding as DubbingInfoItemBinding
        val item = getItem(position) as AudioTimeLine
        // Caching happens only for the selected row, so rebinding other rows leaves the recording
        // and playback targets unchanged.
        if (isSelected(position)) {
            currentPosition = position
            actionIcon = bl.iconImage
            durationText = bl.durationText
            durationMs = item.timelineItem.duration
            hasSoundFile = item.timelineItem.soundFile != null
            // The event carries the sound file's own duration, or 0 when the row has none, which
            // can differ from durationMs.
            Bus.send(TypeDurationEvent(2, item.timelineItem.soundFile?.duration ?: 0))
        }

        bl.itemLayout.setOnClickListener {
            // The listener gets the position captured at bind time, which can be stale if rows
            // move without a rebind.
            selectedItem = item
            clickListener?.onItemClick(position)
        }

        bl.iconImage.setOnClickListener {
            if (playState == STATE_IDLE) {
                // Clears the sound at currentPosition rather than at this row's position; the tap
                // does nothing while playback is active.
                viewModel.clearSound(currentPosition)
                Bus.send(KindEvent(2))
            }
        }
    }

    fun startRecording() {
        // The file name is the current time in milliseconds plus ".mp3", so each call creates a
        // new file.
        val audioFile: String = Paths.AUDIO_CACHE_DIR + System.currentTimeMillis() + ".mp3"
        // The path is kept only when the file is prepared, so finishRecording reads null otherwise.
        recordingPath = null
        if (FileUtils2.prepareFile(audioFile)) {
            recordingPath = audioFile
            val recorder = AudioRecorder.get()
            recorder.startRecord(audioFile)
            // Shows the icon and duration text before the warning image replaces the icon.
            updateRecordingUi(true)
            actionIcon?.setImageResource(R.drawable.dx_btn_dubbing_warn)
        }
    }

    fun finishRecording(duration: Int) {
        // The recorder is stopped first in every case, even when nothing was saved.
        AudioRecorder.get().stopRecord()
        // Recordings shorter than 500 are rejected and the row's UI is restored. Longer ones are
        // saved against currentPosition, but only when startRecording set recordingPath.
        if (duration < 500) {
            updateRecordingUi(false)
            // An empty path is passed when startRecording could not prepare its file.
            ProductHelper.checkDubbingTimeShort(context, recordingPath ?: "")
        } else if (recordingPath != null) {
            viewModel.dubItem(currentPosition, recordingPath!!, duration)
        }
    }

    /**
     * Moves the selection to the next row and returns its index, or returns -1 on the last row;
     * with 5 rows, currentPosition 3 gives 4, and currentPosition 4 gives -1.
     */
    fun playNext(): Int {
        if (currentPosition < getItemCount() - 1) {
            val nextIndex = currentPosition + 1
            selectedItem = getItem(nextIndex)
            return nextIndex
        }
        return -1
    }

    fun selectPosition(position: Int) {
        // A position at or beyond the item count, or equal to currentPosition, leaves the
        // selection unchanged.
        if (position < getItemCount() && position != currentPosition) {
            selectedItem = getItem(position)
        }
    }

    fun playCurrent() {
        // Rebinding the row refreshes the cached views and sends the duration event again if it is
        // still selected.
        notifyItemChanged(currentPosition)
    }

    private fun updateRecordingUi(isRecording: Boolean) {
        // Both views are visible while recording or when a sound file exists, and hidden
        // otherwise.
        actionIcon?.visibility = if (isRecording || hasSoundFile) View.VISIBLE else View.INVISIBLE
        durationText?.visibility = if (isRecording || hasSoundFile) View.VISIBLE else View.INVISIBLE
        // After a recording stops on a row that already has sound, the delete icon and the stored
        // duration come back.
        if (!isRecording && hasSoundFile) {
            actionIcon?.setImageResource(R.drawable.dx_btn_delete_white)
            showDuration(durationMs)
        }
    }

    fun showDuration(durationMs: Int) {
        // Does nothing until a selected row has been bound.
        durationText?.text = DurationFormatUtils.formatTwoDecimals(durationMs)
    }

    fun setPlaying(isPlaying: Boolean) {
        if (actionIcon != null) {
            // The animation-list resource is set before the cast, because the cast needs the
            // icon's drawable to be an AnimationDrawable; nothing happens while no row is cached.
            actionIcon!!.setImageResource(R.drawable.dx_animlist_dubbing_play)
            val animationDrawable = actionIcon!!.drawable as AnimationDrawable
            if (isPlaying) {
                animationDrawable.start()
                this.playState = ProdRoleDubbingAdapter.STATE_ACTIVE
                // The completion listener is registered before play starts, so the end of the clip
                // resets the icon and sends TypeEvent(1).
                audioPlayer?.setOnCompletionListener(PlaybackCompletionListener(
                    animationDrawable,
                    this, isPlaying))
                val item = getItem(currentPosition) as AudioTimeLine
                val soundFile: SoundFileItem? = item.timelineItem.soundFile
                // This is null when the current row has no sound file, and it is passed to play as
                // is.
                val dubAudioFilename = soundFile?.mp3File
                audioPlayer?.play(dubAudioFilename)
            } else {
                animationDrawable.stop()
                resetPlaybackUi()
                audioPlayer?.stop()
            }
        }
    }


    /**
     * Shared by a manual stop and by playback completion; it returns to idle so the clear tap
     * works again.
     */
    private fun resetPlaybackUi() {
        playState = STATE_IDLE
        actionIcon?.setImageResource(R.drawable.dx_btn_delete_white)
    }

    fun release() {
        audioPlayer?.stop()
        // Stops and releases the shared MediaPlayerManager instance.
        audioPlayer?.release()
    }


    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Despite its name, this sets the listener that the row's plain click calls in
     * onBindViewHolder.
     */
    fun setOnItemLongClickListener(listener: OnItemClickListener) {
        clickListener = listener
    }

    private class PlaybackCompletionListener : MediaPlayer.OnCompletionListener {

        private val drawable: AnimationDrawable
        private val adapter: ProdRoleDubbingAdapter
        private val playing: Boolean

        constructor(
            drawable: AnimationDrawable,
            adapter: ProdRoleDubbingAdapter,
            playing: Boolean
        ) {
            this.drawable = drawable
            this.adapter = adapter
            this.playing = playing
        }

        /**
         * Stops the animation captured when playback began, then resets the adapter's icon and
         * play state.
         */
        override fun onCompletion(mp: MediaPlayer) {
            Bus.send(TypeEvent(1))
            drawable.stop()
            adapter.resetPlaybackUi()
        }
    }

}
