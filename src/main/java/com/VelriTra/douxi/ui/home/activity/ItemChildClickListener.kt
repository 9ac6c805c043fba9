/*
 * Handles clicks on views inside a follow-list row. The info area opens HomePageActivity for the
 * row's userId. The follow button calls toggleFollow on the activity's view model, but only behind
 * requireLogin. Clicks on any other view id are ignored.
 */
package com.VelriTra.douxi.ui.home.activity

import android.view.View
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.guard.requireLogin
import com.VelriTra.douxi.core.home.api.FollowInfo
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import org.jetbrains.anko.startActivity

class ItemChildClickListener(
    private val activity: FollowAndFansActivity
) : BindRecyclerViewAdapter.OnItemClickListener<FollowInfo> {

    override fun onItemClick(view: View, position: Int, info: FollowInfo?) {
        when (view.id) {
            R.id.item_follow_cl_info ->
                activity.startActivity<HomePageActivity>(
                    "KEY_HOME_PAGE_USERID" to info!!.userId
                )
            R.id.item_follow_btn_follow -> {
                activity.requireLogin {
                    activity.mViewDataBinding.viewModel?.toggleFollow(info!!)
                }
            }
        }
    }
}
