/*
 * Turns each scene item-count change into a new title for tab 0 of the host MaterialActivity, logs
 * the count, then ends the fragment's refresh and load-more spinners.
 */
package com.VelriTra.douxi.ui.other.fragment

import android.arch.lifecycle.Observer
import com.VelriTra.douxi.R
import com.VelriTra.douxi.ui.other.activity.MaterialActivity
import com.VelriTra.douxi.ui.other.model.MaterialSceneViewModel
import com.VelriTra.douxi.utils.Logger

internal class SceneTabObserver(
        private val viewModel: MaterialSceneViewModel,
        private val fragment: MaterialSceneFragment)
    : Observer<Int> {

    override fun onChanged(t: Int?) {
        updateTabTitle(t)
    }

    /**
     * The host must be a MaterialActivity, otherwise the cast throws; the count is formatted into
     * the tab-one string resource.
     */
    fun updateTabTitle(integer: Int?) {
        Logger.debug("MaterialSceneFragment", "initSingleEvent num:" + integer)
        (fragment.activity as MaterialActivity).setPageTitle(0,
                String.format(fragment.activity!!.getString(
                        R.string.dx_act_material_tablayout_one), integer))
        fragment.binding.smartRefresh.finishLoadMore()
        fragment.binding.smartRefresh.finishRefresh()
        // A page of -1 from the view model switches the layout into its no-more-data state.
        if (viewModel.page == -1) {
            fragment.binding.smartRefresh.finishLoadMoreWithNoMoreData()
        }
    }
}
