/*
 * Shows one user's follow relations as a paged list: the users they follow when the
 * "follow_or_fans" extra is "follow", and their followers otherwise. The intent extras go to
 * FollowListViewModel.initPage. After that, pull-down, load-more, login changes and resuming after
 * a FollowStatusEvent all call the view model's refresh or load-more method for that type. The
 * view model answers through finishEvent, refreshEvent and positionEvent.
 */
package com.VelriTra.douxi.ui.home.activity

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.Toolbar
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.activity.BaseToolbarActivity
import com.VelriTra.douxi.core.home.api.FollowInfo
import com.VelriTra.douxi.databinding.ActFollowAndFansBinding
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.home.event.FollowStatusEvent
import com.VelriTra.douxi.ui.home.model.FollowListViewModel
import com.VelriTra.douxi.ui.user.login.LoginState
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.jetbrains.anko.startActivity

/**
 * 关注和粉丝页面
 */
class FollowAndFansActivity : BaseToolbarActivity() {

    private lateinit var mType: String
    private lateinit var mHomePageUserId: String
    private lateinit var mHomePageNickName: String

    internal lateinit var mViewDataBinding: ActFollowAndFansBinding

    /**
     * 是否需要进行刷新
     */
    private var mNeedRefresh: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The order matters: initPage needs the extras already read, observeViewModel needs the
        // binding's view model, and the first load starts only once observers are attached.
        super.onCreate(savedInstanceState)
        initArgumentData()
        initViews()
        observeViewModel()
        registerNetworkReceiver()
        registerRxBus()
    }

    /**
     * 初始化参数数据
     */
    private fun initArgumentData() {
        mType = intent.getStringExtra("follow_or_fans")
        mHomePageUserId = intent.getStringExtra("KEY_HOME_PAGE_USERID")

        // A missing nickname becomes an empty string, while the type and user id are assigned as
        // returned.
        mHomePageNickName = intent.getStringExtra("KEY_HOME_PAGE_NICKNAME") ?: ""
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.yf_btn_back_black)
    }

    /**
     * 初始化界面视图
     */
    private fun initViews() {
        mViewDataBinding = ActFollowAndFansBinding.inflate(layoutInflater)
            .apply {
                viewModel = FollowListViewModel(this@FollowAndFansActivity)
                viewModel?.initPage(mType, mHomePageUserId, mHomePageNickName)
            }

        setContentView(mViewDataBinding!!.root)

        val itemWeChatInfoClickListener = ItemChildClickListener(this@FollowAndFansActivity)
        val adapter = BindRecyclerViewAdapter<FollowInfo>(
            this@FollowAndFansActivity,
            R.layout.dx_item_follow_info,
            14,
            itemWeChatInfoClickListener
        )
        // Change animations are off, so a row redrawn through positionEvent updates in place
        // without a cross-fade.
        mViewDataBinding.recyclerView.adapter = adapter
        (mViewDataBinding.recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

        // 刷新处理
        mViewDataBinding.refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-down reloads the list through the same method as the initial load in
                // onCreate.
                registerNetworkReceiver()
            }
        })

        mViewDataBinding.refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Any type other than "follow" is treated as the followers list, both here and in
                // registerNetworkReceiver.
                if (mType == "follow") {
                    mViewDataBinding.viewModel?.loadMoreFollowing()
                } else {
                    mViewDataBinding.viewModel?.loadMoreFollowers()
                }
            }
        })
    }

    private fun observeViewModel() {
        val viewModel = mViewDataBinding.viewModel ?: return
        // RefreshObserver closes the refresh and load-more indicators each time the view model
        // emits finishEvent.
        viewModel.finishEvent.observe(this, RefreshObserver(viewModel, this))
        viewModel.refreshEvent.observe(this, Observer {
            startActivity<AddFriendsActivity>()
        })
        viewModel.positionEvent.observe(this, Observer { integer ->
            val adapter = mViewDataBinding.recyclerView.adapter
            // Only the row at the emitted position is redrawn, not the whole list.
            adapter?.notifyItemChanged(integer!!)
        })
    }

    /**
     * 刷新数据
     */
    private fun registerNetworkReceiver() {
        // Reloads the list by calling refreshFollowing or refreshFollowers on the view model,
        // chosen by mType.
        if (mType == "follow") {
            mViewDataBinding.viewModel?.refreshFollowing()
        } else {
            mViewDataBinding.viewModel?.refreshFollowers()
        }
    }

    private fun registerRxBus() {
        // LoginState
        Bus.observe<LoginState>()
            .subscribe {
                // Any login state change reloads the list at once, whatever the activity's
                // lifecycle state.
                registerNetworkReceiver()
            }
            .registerInBus(this)
        // FollowStatusEvent
        Bus.observe<FollowStatusEvent>()
            .subscribe {
                // This only sets a flag, and onResume does the reload. Because onPause clears the
                // flag, an event received while the activity is in the foreground is discarded at
                // the next pause. Only events that arrive between onPause and onResume cause a
                // reload.
                mNeedRefresh = true
            }
            .registerInBus(this)
    }

    override fun onResume() {
        super.onResume()
        if (mNeedRefresh) {
            registerNetworkReceiver()
        }
    }

    override fun onPause() {
        super.onPause()
        mNeedRefresh = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes both subscriptions that registerInBus tied to this activity.
        Bus.unregister(this)
    }
}
