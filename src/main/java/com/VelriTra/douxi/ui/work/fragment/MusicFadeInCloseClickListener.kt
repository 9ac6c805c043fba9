package com.VelriTra.douxi.ui.work.fragment

import android.view.View
import android.widget.TextView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.audio.BgmSegmentInfo

/**
 * Counterpart of FadeInOpenClickListener. It writes fade-in as off.
 */
internal class MusicFadeInCloseClickListener(
    private val popupView: View,
    private val fragment: ProductEditMusicFragment,
    private val enabled: Boolean,
    private val position: Int,
    private val tracks: List<*>,
    private val pending: Boolean,
    private val index: Int
) : View.OnClickListener {
    /**
     * Marks close as selected and open as not. The model is written before updateCompleteButton
     * so the refresh sees the change.
     */
    override fun onClick(view: View) {
        popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_close).isSelected = true
        popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_open).isSelected = false
        fragment.mProdEditMusicModel.setSegmentMuted(false, position, tracks as MutableList<BgmSegmentInfo>)
        fragment.updateCompleteButton()
    }
}
