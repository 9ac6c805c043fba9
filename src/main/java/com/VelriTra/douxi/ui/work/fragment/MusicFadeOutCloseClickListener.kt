/*
 * Handles a tap on the "close" option of the fade-out popup. It selects the close label and
 * deselects the open label. It then writes false through setSegmentLooped for the segment at
 * position in tracks, and asks the fragment to refresh its complete button afterwards.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.view.View
import android.widget.TextView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.audio.BgmSegmentInfo

internal class MusicFadeOutCloseClickListener(
    private val popupView: View,
    private val fragment: ProductEditMusicFragment,
    private val enabled: Boolean,
    private val position: Int,
    private val tracks: List<*>,
    private val pending: Boolean,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_close).isSelected = true
        popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_open).isSelected = false
        fragment.mProdEditMusicModel.setSegmentLooped(false, position, tracks as MutableList<BgmSegmentInfo>)
        fragment.updateCompleteButton()
    }
}
