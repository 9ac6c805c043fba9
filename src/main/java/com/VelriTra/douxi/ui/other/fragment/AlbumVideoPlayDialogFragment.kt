/*
 * Shows a local video full-screen in a dialog, using the file path read from the "path" argument
 * in onCreate before onCreateView builds the player. A frame of the file, loaded by Glide, covers
 * the VideoView until playback starts. Tapping the video or the play icon switches between start
 * and pause, and updatePlayControls keeps the icon and cover in step with that state; when
 * playback completes they return to the paused look.
 */
package com.VelriTra.douxi.ui.other.fragment

import android.net.Uri
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.VideoView

import com.VelriTra.douxi.R
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ToastHelper
import com.bumptech.glide.Glide

import java.io.File

/**
 * Remarks:视频播放
 */
class AlbumVideoPlayDialogFragment : DialogFragment() {
    private lateinit var videoPath: String//视频路径

    companion object {
        private const val TAG = "AlbumVideoPlayDialogFragment"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This is done here because the dialog's window exists by now; it sets the dialog's enter
        // and exit animation style.
        dialog!!.window!!.attributes.windowAnimations = R.style.FragmentDialogAnimation

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar)
        // The caller must supply a Bundle with a "path" string, otherwise the !! throws.
        videoPath = arguments!!.getString("path")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dx_frag_album_video_play, container, false)
        val videoView: VideoView = view.findViewById(R.id.dx_frag_album_video_play_vv)
        val ivPlay = view.findViewById<ImageView>(R.id.dx_frag_album_video_play_iv)
        val coverView = view.findViewById<ImageView>(R.id.dx_frag_album_video_play_iv_cover)
        Logger.debug(TAG,"onCreateView videoPath:$videoPath")
        val videoFile = File(videoPath)
        // If the file does not exist, the VideoView gets no source and the cover stays empty.
        if (videoFile.exists()){
            videoView.setVideoPath(videoPath)
            val videoUrl = Uri.fromFile(videoFile)
            Glide.with(context).load(videoUrl).into(coverView)
        }
        videoView.setOnCompletionListener {
            updatePlayControls(true,coverView,ivPlay)
        }

        // Returning false leaves the error unhandled here, so VideoView's own error handling still
        // runs after the toast.
        videoView.setOnErrorListener { mp, what, extra ->
            ToastHelper.getInstance(activity!!).showText("视频播放出错")
            false
        }
        videoView.setOnTouchListener { v, event ->
            if(event.action == MotionEvent.ACTION_DOWN){
                if(videoView.isPlaying){
                    videoView.pause()
                    updatePlayControls(true,coverView,ivPlay)
                    // Unlike the play-icon path, pausing by tapping the video hides the cover
                    // again, so the paused frame stays in view.
                    coverView.visibility = View.GONE
                }else{
                    videoView.start()
                    updatePlayControls(false,coverView,ivPlay)
                }
            }
            // Because every touch event is consumed, only ACTION_DOWN toggles playback, and later
            // move or up events do nothing.
            true
        }
        ivPlay.setOnClickListener {
            if(videoView.isPlaying){
                videoView.pause()
                updatePlayControls(true,coverView,ivPlay)
            }else{
                videoView.start()
                updatePlayControls(false,coverView,ivPlay)
            }
        }
        return view
    }

    //更新播放控件
    private fun updatePlayControls(isVisible : Boolean,cover:ImageView,iv : ImageView) {
        // true gives the paused look, with icon and cover shown; false hides the icon with
        // INVISIBLE, which keeps its layout space, and removes the cover with GONE.
        if (isVisible) {
            iv.visibility = View.VISIBLE
            cover.visibility = View.VISIBLE
        } else {
            iv.visibility = View.INVISIBLE
            cover.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
