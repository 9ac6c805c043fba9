/*
 * Marks the open label selected and the close label unselected in the anchor view, then calls
 * setSegmentEnabled with true for this index and segment list, and dismisses the fragment's popup.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.view.View
import android.widget.TextView

import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.audio.BgmSegmentInfo

internal class FadeInOpenClickListener(
    private val anchor: View,
    private val fragment: ProductBgmOperateFragment,
    private val checked: Boolean,
    private val index: Int,
    private val segments: MutableList<BgmSegmentInfo>,
    private val flag: Boolean
) : View.OnClickListener {

    override fun onClick(v: View) {
        (anchor.findViewById(R.id.pop_bgm_tv_fade_in_open) as TextView).isSelected = true
        (anchor.findViewById(R.id.pop_bgm_tv_fade_in_close) as TextView).isSelected = false
        fragment.viewModel.setSegmentEnabled(true, index, segments)
        fragment.dismissPopup()
    }
}
