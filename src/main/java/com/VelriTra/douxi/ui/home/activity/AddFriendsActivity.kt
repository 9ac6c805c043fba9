/*
 * Runs a screen with a paged list of follow entries that an AddFriendsViewModel held by the data
 * binding supplies. onCreate builds the binding, list adapter and refresh/load-more listeners,
 * requests the first page, then subscribes to the view model's events. Pull-to-refresh reloads
 * through initData, and load-more asks the view model for the next page. The finish event closes
 * the indicators, and item clicks either open a profile or toggle a follow.
 */
package com.VelriTra.douxi.ui.home.activity

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.activity.BaseToolbarActivity
import com.VelriTra.douxi.base.guard.checkLogin
import com.VelriTra.douxi.core.home.api.FollowInfo
import com.VelriTra.douxi.databinding.DxActAddFriendsBinding
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.home.model.AddFriendsViewModel
import com.VelriTra.douxi.utils.Logger
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.jetbrains.anko.startActivity

class AddFriendsActivity : BaseToolbarActivity() {

    private lateinit var mAddFriendDataBinding: DxActAddFriendsBinding

    companion object {
        private const val TAG2 = "AddFriendsActivity"
    }


    /**
     * initViews must run first: initData and observeViewModel both read the lateinit binding, and
     * reading it before assignment throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()

        initData()
        observeViewModel()

    }

    /**
     * Runs after onCreate, so the toolbar title is blanked once the screen is fully built.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""

    }

    override fun onToolbarReady(toolbar: Toolbar) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        //设置返回键图标
        supportActionBar?.setHomeAsUpIndicator(R.drawable.yf_btn_back_black)
    }

    private fun initViews() {
        // The view model lives only on the binding, so every later access goes through
        // binding.viewModel with safe calls.
        mAddFriendDataBinding = DxActAddFriendsBinding.inflate(layoutInflater).apply {
            viewModel = AddFriendsViewModel(this@AddFriendsActivity)
        }
        setContentView(mAddFriendDataBinding.root)
        // The adapter sends each row's clicks to ItemClickListener.
        mAddFriendDataBinding.rvFriends.adapter = BindRecyclerViewAdapter(
                this,
                R.layout.dx_item_follow_info,
                14, // binding variable id of the item layout
                ItemClickListener(this)
        )
        mAddFriendDataBinding.refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                initData()
            }
        })
        mAddFriendDataBinding.refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                mAddFriendDataBinding.viewModel?.loadNextPage()
            }
        })
    }

    private fun observeViewModel() {
        mAddFriendDataBinding.viewModel?.refreshEvent?.observe(this, object : Observer<Void> {
            override fun onChanged(v: Void?) {
                startActivity<InviteFriendsActivity>()
            }
        })
        mAddFriendDataBinding.viewModel?.loadMoreEvent?.observe(this, object : Observer<Void> {
            override fun onChanged(v: Void?) {
                startActivity<SearchFriendActivity>()
            }
        })
        // Both indicators are closed because the event does not tell whether a refresh or a
        // load-more has just ended.
        mAddFriendDataBinding.viewModel?.let { viewModel ->
            viewModel.finishEvent?.observe(this, Observer<Void> {
                mAddFriendDataBinding.refreshLayout.finishRefresh()
                mAddFriendDataBinding.refreshLayout.finishLoadMore()
                // no further page to load
                if (viewModel.currentPage == -1) {
                    mAddFriendDataBinding.refreshLayout.finishLoadMoreWithNoMoreData()
                }
            })
        }

    }


    /**
     * Used both for the first load and for pull-to-refresh, so both paths reload the list through
     * refresh().
     */
    private fun initData() {
        Logger.debug(TAG2, "initData enter")
        mAddFriendDataBinding.viewModel?.refresh()
    }

    /**
     * A nested class, not an inner one, so it keeps an explicit activity reference to reach the
     * private binding and start screens.
     */
    class ItemClickListener(
            private val activity: AddFriendsActivity
    ) : BindRecyclerViewAdapter.OnItemClickListener<FollowInfo> {
        override fun onItemClick(
                view: View,
                position: Int,
                item: FollowInfo?
        ) {
            when (view.id) {
                R.id.item_follow_cl_info -> { //进入个人主页
                    // The user id travels as an extra under KEY_HOME_PAGE_USERID; item!! throws if
                    // the adapter passes a null item.
                    val pair = Pair(
                            "KEY_HOME_PAGE_USERID", item!!.userId
                    )
                    activity.startActivity<HomePageActivity>(pair)
                }
                R.id.item_follow_btn_follow -> {
                    // Inside the checkLogin block, the follow state is toggled and then only the
                    // clicked row is redrawn, so that row shows the new state.
                    activity.checkLogin {
                        activity.mAddFriendDataBinding.viewModel?.toggleFollow(item!!)
                        activity.mAddFriendDataBinding.rvFriends.adapter?.notifyItemChanged(position)
                    }
                }
                else -> {
                }
            }
        }

    }
}
