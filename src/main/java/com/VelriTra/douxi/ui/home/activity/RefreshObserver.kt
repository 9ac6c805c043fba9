/*
 * Reacts to the view model's finishEvent by ending both the pull-to-refresh and the load-more
 * indicators.
 */
package com.VelriTra.douxi.ui.home.activity

import android.arch.lifecycle.Observer
import com.VelriTra.douxi.ui.home.model.FollowListViewModel

internal class RefreshObserver(
    private val viewModel: FollowListViewModel,
    private val activity: FollowAndFansActivity
) : Observer<Void> {

    override fun onChanged(aVoid: Void?) {
        onDataChanged(aVoid)
    }

    private fun onDataChanged(aVoid: Void?) {
        activity.mViewDataBinding.refreshLayout.finishRefresh()
        activity.mViewDataBinding.refreshLayout.finishLoadMore()
        // A currentPage of -1 means no more pages remain, so the refresh layout also stops
        // offering load-more.
        if (viewModel.currentPage == -1) {
            activity.mViewDataBinding.refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }
}
