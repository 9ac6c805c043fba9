/*
 * Mirrors the player view's playback position onto the save screen. Each callback switches to the
 * UI thread and writes the same value into both of the activity's progress bars.
 */
package com.VelriTra.douxi.ui.work.activity

import com.VelriTra.douxi.utils.Logger
import kotlinx.android.synthetic.main.dx_act_save_pro_layout.*
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import org.cocos2dx.lib.OnPlayProgressListener

/**
 * 播放进度监听类
 */
class PlayProgressListener(activity: SaveProductActivity) : OnPlayProgressListener{

    private var activity: SaveProductActivity? = activity

    override fun onPlayProgress(currentPlayTime: Long) {
        launch(UI) {
            Logger.debug("SaveProductActivity", "onPlayProgress currentPlayTime:" + currentPlayTime)
            // Long is narrowed to Int. The bars' max is set to totalTime in startPlayAndRecord, so
            // the position is read against that range.
            activity!!.frag_pro_save_play_progress.progress = currentPlayTime.toInt()
            activity!!.frag_save_pro_progress.progress = currentPlayTime.toInt()
        }
    }

}
