/*
 * Shows a list of Music items with a use or download button and a play or pause icon on each row.
 * The action depends on item.fileState: 1 means the file is on disk and can be played or used, 2
 * means it must be downloaded first, and 3 is set while a download runs. Downloads are Rx
 * subscriptions kept in downloadDisposables so that cancelDownloads can dispose them.
 * playingPosition marks the single row drawn as playing, and all rows share one
 * MediaPlayerManager. For the local-music classify, item urls are used as file paths directly.
 * Other classifies map each url into the background music directory.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.content.Context
import android.media.MediaPlayer
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.R
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.work.audio.Music
import com.VelriTra.douxi.databinding.MusicInfoItemBinding
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.helper.AppHelper
import com.VelriTra.douxi.ui.helper.MediaPlayerManager
import com.VelriTra.douxi.ui.work.activity.AddMusicActivity
import com.VelriTra.douxi.ui.work.event.ClassifyEvent
import com.VelriTra.douxi.ui.work.event.MusicFileEvent
import com.VelriTra.douxi.utils.FastClickUtils
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import io.reactivex.disposables.Disposable
import java.io.File

// 32 is the data binding variable id for the item layout
class MusicListAdapter(context: Context, private val classify: String?)
    : BindRecyclerViewAdapter<Music>(context, R.layout.dx_item_music_info, 32) {

    /**
     * Fetched on the first play and reused for every later row.
     */
    private var player: MediaPlayerManager? = null

    /**
     * Adapter position of the row drawn as playing, or -1 when none is.
     */
    private var playingPosition = -1

    /**
     * Grows by one entry per download started.
     */
    private val downloadDisposables = mutableListOf<Disposable>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemBinding = (holder as BindViewHolder).binding as MusicInfoItemBinding
        val item = getItem(position) as Music
        // Local music is already on disk, so the row always offers "use". Other classifies check
        // the file on every bind.
        if (classify == context.getString(R.string.dx_local_music)) {
            updateUseButton(item, itemBinding.useButton, true)
        } else {
            if (isMusicDownloaded(item.url, item.size)) {
                updateUseButton(item, itemBinding.useButton, true)
            } else {
                updateUseButton(item, itemBinding.useButton, false)
            }
        }
        // Rebinds after stopPlayback go through here, which is how the old row gets its play icon
        // back.
        updatePlayIcon(itemBinding, position)
        itemBinding.rootLayout.setOnClickListener {
            handleMusicItemClick(itemBinding, position, item)
        }
        itemBinding.useButton.setOnClickListener {
            // Only the use button is debounced. A tap on the row itself is not.
            if (!FastClickUtils.isFastClick()) {
                handleUseClick(itemBinding, position, item)
            }
        }
    }

    /**
     * Writes fileState as well as the look, so the button and the click handlers stay in step:
     * true gives state 1 with the use text, false gives state 2 with the download text.
     */
    private fun updateUseButton(item: Music, button: Button, use: Boolean) {
        item.fileState = if (use) 1 else 2
        button.background = context.resources.getDrawable(if (use) R.drawable.dx_sp_bg_yellow2
                                                          else R.drawable.dx_sp_bg_yellow0)
        button.text = context.getString(if (use) R.string.dx_use else R.string.dx_download)
        button.setTextColor(context.resources.getColor(if (use) R.color.dx_fc18
                                                       else R.color.dx_fc19))
    }

    /**
     * Counts as downloaded only when the file exists and its byte length equals the expected size.
     * For example, a 1000-byte file for a size of 1024 shows as not downloaded, so a partial file
     * is fetched again.
     */
    private fun isMusicDownloaded(path: String, length: Long): Boolean {
        val filePath = resolveMusicPath(path)
        return if (FileUtils2.isFileExists(filePath)) {
            length == File(filePath).length()
        } else {
            false
        }
    }

    private fun handleMusicItemClick(itemBinding: MusicInfoItemBinding, position: Int,
                                     item: Music) {
        // State 3 (download in progress) matches neither branch, so taps are ignored until the
        // download ends. A download started here plays the file when it completes.
        when (item.fileState) {
            1 -> playMusic(itemBinding, position, resolveMusicPath(item.url))
            2 -> downloadMusic(itemBinding, position, item, true)
        }
    }

    private fun handleUseClick(itemBinding: MusicInfoItemBinding, position: Int, item: Music) {
        when (item.fileState) {
            1 -> {
                // The cast assumes the adapter was built with an AddMusicActivity context. Any
                // other context throws a ClassCastException here.
                val activity = context as AddMusicActivity
                activity.registerNetworkReceiver()
                // Sends the chosen file's path, length and the activity's add and music types on
                // the bus, then closes the picker.
                Bus.send(MusicFileEvent(resolveMusicPath(item.url), item.length,
                    activity.bgmAddType, activity.musicType))
                activity.finish()
            }
            // From the button, a download only updates the row and does not start playback.
            2 -> downloadMusic(itemBinding, position, item, false)
        }
    }

    private fun downloadMusic(itemBinding: MusicInfoItemBinding, position: Int, item: Music,
                              autoPlay: Boolean) {
        // Set before the request so that further clicks on this item do nothing until the result
        // arrives.
        item.fileState = 3
        showLoading(itemBinding, true)
        val filePath = resolveMusicPath(item.url)
        val download = AppHelper.downloadFile(item.url, filePath)
            .subscribe {
                showLoading(itemBinding, false)
                updateUseButton(item, itemBinding.useButton, it)
                if (it) {
                    if (autoPlay) {
                        playMusic(itemBinding, position, filePath)
                    }
                } else {
                    ToastHelper.getInstance(context).showResId(R.string.dx_download_failed)
                }
            }
        downloadDisposables.add(download)
    }

    private fun playMusic(itemBinding: MusicInfoItemBinding, position: Int, filePath: String) {
        // The comparison is made before stopPlayback resets playingPosition. Tapping the playing
        // row toggles it off: for row 3 playing and row 3 tapped, playback stops and nothing
        // restarts. Tapping row 5 instead rebinds row 3 and then plays row 5.
        val same = playingPosition == position
        stopPlayback()
        if (same) {
            player?.stop()
            return
        }
        // A null classify is sent as an empty string.
        Bus.send(ClassifyEvent(classify ?: ""))
        playingPosition = position
        updatePlayIcon(itemBinding, position)
        if (player == null) {
            player = MediaPlayerManager.getInstance()
        }
        // When the track ends, the row leaves the playing state without needing a rebind.
        player?.setOnCompletionListener(MediaPlayer.OnCompletionListener {
            playingPosition = -1
            updatePlayIcon(itemBinding, position)
        })
        // Stops any current track before the new file starts.
        player?.stop()
        player?.play(filePath)
    }

    private fun updatePlayIcon(itemBinding: MusicInfoItemBinding, position: Int) {
        // The playing row gets the pause icon and dx_fc19 artist text. Every other row gets the
        // play icon and white text.
        itemBinding.statusIcon.setImageResource(if (position == playingPosition) {
            R.drawable.dx_btn_music_pause
        } else {
            R.drawable.dx_btn_music_play
        })
        itemBinding.artistView.setTextColor(context.resources.getColor(
            if (position == playingPosition) R.color.dx_fc19 else R.color.white))
    }

    private fun showLoading(itemBinding: MusicInfoItemBinding, show: Boolean) {
        // The button and the spinner swap places. The animation starts only when showing.
        itemBinding.useButton.visibility = if (show) View.GONE else View.VISIBLE
        itemBinding.loadingIcon.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.downloading_yellow)
            itemBinding.loadingIcon.startAnimation(animation)
        }
    }

    private fun resolveMusicPath(path: String): String {
        // Local items are stored by their own path. Others use the file name taken from the url,
        // placed under BACKGROUND_MUSIC_DIR. This must match the target used by downloadMusic and
        // the check in isMusicDownloaded.
        return if (classify == context.getString(R.string.dx_local_music)) {
            path
        } else {
            Paths.BACKGROUND_MUSIC_DIR + FileUtils2.getFileName(path)
        }
    }

    /**
     * Resets the marker before notifying, so the rebound row draws in the non-playing state. Does
     * nothing when no row is marked.
     */
    fun stopPlayback() {
        if (playingPosition != -1) {
            val position = playingPosition
            playingPosition = -1
            notifyItemChanged(position)
        }
    }

    /**
     * Disposes every subscription recorded so far.
     */
    fun cancelDownloads() {
        downloadDisposables.forEach { it.dispose() }
    }

}
