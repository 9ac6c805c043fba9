/*
 * Handles the player view reaching its finish state, which ends a recording run on the save
 * screen. On the UI thread it fills the progress bar, stops the shared recorder, clears the
 * activity's saving flag, registers the new video with the media scanner and marks the video item
 * done. It then either opens the share menu (a share-triggered run, saveStep 1) or goes straight
 * on to stepThree.
 */
package com.VelriTra.douxi.ui.work.activity

import android.media.MediaScannerConnection
import android.net.Uri
import com.VelriTra.douxi.R
import com.VelriTra.douxi.utils.Logger
import com.av.record.AICocosRecorder
import kotlinx.android.synthetic.main.dx_act_save_pro_layout.*
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.cocos2dx.lib.OnPlayStateListener

/**
 * 播放状态监听类
 */
class PlayStateListener(activity: SaveProductActivity) : OnPlayStateListener{

    private var activity: SaveProductActivity? = activity

    override fun onPlayStateChange(state: Int) {
        // Other states are ignored, so recording stops only on finish or through the back-button
        // dialog.
        if (state == OnPlayStateListener.STATE_FINISH) {
            launch(UI) {
                Logger.debug("SaveProductActivity", "setRecords 3")
                activity!!.frag_save_pro_progress.progress = activity!!.totalTime
                activity!!.frag_save_pro_tips.text = activity!!.getString(R.string.dx_video_saved_in_album)
                Logger.debug("SaveProductActivity", "setRecords 4")
                AICocosRecorder.getInstance().stop()
                activity!!.saving = false
                MediaScannerConnection.scanFile(activity,
                        arrayOf(activity!!.videoPath), arrayOf("video/mp4")
                ) { _: String, _: Uri -> }

                // saving is false at this point, so updateCheckItemState takes its greying branch:
                // the video row shows its finished text and the checkbox is disabled.
                activity!!.updateCheckItemState(R.id.frag_save_pro_checkbox_2, activity!!.saving)
                //分享触发的视频保存，保存成功后。打开分享菜单。
                if (activity!!.saveStep == 1){
                    // Re-enables the controls that checkPermissionAndSave disabled, except the
                    // finished video checkbox. showShareMenu then sets saveStep to 2, so the
                    // following stepThree skips its progress updates and navigation.
                    activity!!.frag_save_pro_progress.setTextIsDisplayable(false)
                    activity!!.frag_save_pro_checkbox_1.isEnabled = true
                    activity!!.frag_save_pro_checkbox_2.isEnabled = false
                    activity!!.frag_save_pro_checkbox_3.isEnabled = true
                    activity!!.frag_save_pro_save_iv.isEnabled = true
                    activity!!.frag_save_pro_progress.isEnabled = true
                    //完成后显示分享框。
                    activity!!.showShareMenu()
                    activity!!.stepThree()
                } else {
                    //流程第二步完成，在这里开启第三部骤
                    activity!!.stepThree()
                }
            }
        }
    }

}
