/*
 * Turns each music item-count change into a new title for tab 1 of the host MaterialActivity, then
 * stops the fragment's refresh and load-more spinners.
 */
package com.VelriTra.douxi.ui.other.fragment

import android.arch.lifecycle.Observer
import com.VelriTra.douxi.R
import com.VelriTra.douxi.ui.other.activity.MaterialActivity
import com.VelriTra.douxi.ui.other.model.MaterialMusicViewModel

internal class MusicTabObserver(
        private val viewModel: MaterialMusicViewModel,
        private val fragment: MaterialMusicFragment)
    : Observer<Int> {

    override fun onChanged(t: Int?) {
        updateTabTitle(t)
    }

    /**
     * The cast throws if the host is not a MaterialActivity.
     */
    fun updateTabTitle(integer: Int?) {
        (fragment.activity as MaterialActivity).setPageTitle(1,
                String.format(fragment.activity!!.getString(
                        R.string.dx_act_material_tablayout_two), integer))

        fragment.binding.smartRefresh.finishLoadMore()
        fragment.binding.smartRefresh.finishRefresh()
        // When the view model's page is -1, the layout is told there is no more data, so further
        // load-more is blocked.
        if (viewModel.page == -1) {
            fragment.binding.smartRefresh.finishLoadMoreWithNoMoreData()
        }

    }
}
