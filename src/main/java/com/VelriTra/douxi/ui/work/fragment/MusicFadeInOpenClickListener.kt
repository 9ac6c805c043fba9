/*
 * Handles a tap on the "open" option of the fade-in popup. It selects the open label and deselects
 * the close label so only one shows as chosen. It then writes true through setSegmentMuted for the
 * segment at position, casting tracks at call time, and asks the fragment to refresh its complete
 * button.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.view.View
import android.widget.TextView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.audio.BgmSegmentInfo

internal class MusicFadeInOpenClickListener(
    private val popupView: View,
    private val fragment: ProductEditMusicFragment,
    private val enabled: Boolean,
    private val position: Int,
    private val tracks: List<*>,
    private val pending: Boolean,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_open).isSelected = true
        popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_close).isSelected = false
        fragment.mProdEditMusicModel.setSegmentMuted(true, position, tracks as MutableList<BgmSegmentInfo>)
        fragment.updateCompleteButton()
    }
}
