/*
 * Drives the volume slider in the music settings popup. While the thumb moves, only the percentage
 * label changes. On release, the label is set again and the value is written to the model as a
 * fraction for the segment at position. The fragment then refreshes its complete button, so the
 * model is touched once per drag rather than on every step.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.view.View
import android.widget.TextView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.audio.BgmSegmentInfo
import com.xw.repo.BubbleSeekBar

class VolumeSeekListener(
    private val popupView: View,
    private val fragment: ProductEditMusicFragment,
    private val enabled: Boolean,
    private val position: Int,
    private val tracks: List<*>,
    private val pending: Boolean,
    private val index: Int
) : BubbleSeekBar.OnProgressChangedListenerAdapter() {

    override fun onProgressChanged(bar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
        // Fires on every step of a drag; the label updates here but the model is left alone.
        popupView.findViewById<TextView>(R.id.pop_bgm_setting_tv_sound_value)
            .text = "$progress%"
    }

    override fun getProgressOnActionUp(bar: BubbleSeekBar?, progress: Int, progressFloat: Float) {
        popupView.findViewById<TextView>(R.id.pop_bgm_setting_tv_sound_value)
            .text = "$progress%"
        // Converts the percent to a fraction, so 75 becomes 0.75 and 0 becomes 0.0, before storing
        // it for that segment.
        fragment.mProdEditMusicModel.setSegmentVolume(progress / 100f, position, tracks as MutableList<BgmSegmentInfo>)
        fragment.updateCompleteButton()
    }
}
