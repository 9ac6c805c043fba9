/*
 * Shows a user's home page: a collapsing header with the user's avatar, counts and follow button,
 * and a tabbed pager of that user's content. onCreate reads the target user id from the intent,
 * binds the layout and view model, then asks the view model to load the profile; LiveData events
 * from the view model fill the avatars, the blurred header background and the tab titles. App bar
 * scrolling cross-fades the large and small user-info rows. RxBus events for login, logout and
 * follow changes reload the page or close it. onResume reloads only when a follow change arrived
 * while the activity was paused.
 */
package com.VelriTra.douxi.ui.home.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v7.widget.Toolbar
import android.util.SparseArray
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import com.VelriTra.base.utils.ImageUtils2
import com.VelriTra.base.widget.BottomDialog
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.activity.BaseToolbarActivity
import com.VelriTra.douxi.base.guard.requireLogin
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.other.TipOffInfo
import com.VelriTra.douxi.databinding.ActHomePageBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.listener.TabTouchListener
import com.VelriTra.douxi.ui.helper.ShareSettings
import com.VelriTra.douxi.ui.home.adapter.HPPagerAdapter
import com.VelriTra.douxi.ui.home.customview.imagewatcher.ImageWatcherHelper
import com.VelriTra.douxi.ui.home.customview.imagewatcher.ImageWatcherLoaderImpl
import com.VelriTra.douxi.ui.home.event.FollowStatusEvent
import com.VelriTra.douxi.ui.home.event.TabSelectEvent
import com.VelriTra.douxi.ui.home.model.HomePageViewModel
import com.VelriTra.douxi.ui.other.activity.SettingActivity
import com.VelriTra.douxi.ui.other.activity.TipOffActivity
import com.VelriTra.douxi.ui.share.BottomDialogBuilder
import com.VelriTra.douxi.ui.share.OnItemClickListener
import com.VelriTra.douxi.ui.share.ShareMenuItem
import com.VelriTra.douxi.ui.share.SharePlatformManager
import com.VelriTra.douxi.ui.user.activity.PersonalActivity
import com.VelriTra.douxi.ui.user.login.LoginState
import com.VelriTra.douxi.ui.user.event.UserLogout
import com.VelriTra.douxi.utils.FastClickUtils
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ScreenUtils
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startActivity
import kotlin.math.abs
import com.VelriTra.base.utils.StatusBarUtils

/**
 * Every lookup of the user's details goes through viewDataBinding.viewModel, so initViews must run
 * before observeViewModel and loadUserData.
 */
class HomePageActivity : BaseToolbarActivity() {
    /**
     * Fade animation length in milliseconds, passed to fadeView.
     */
    private val animDuration = 200
    private lateinit var viewDataBinding: ActHomePageBinding
    /**
     * Tracks which state each row was last faded to, so a fade starts only when the state changes
     * and not on every scroll offset event.
     */
    private var isSmallInfoShown = false
    private var isUserInfoVisible = true
    /**
     * Both thresholds are the same fraction of the app bar's scroll range, so the large row fades
     * out at the same offset where the small row fades in.
     */
    private val collapseThreshold = 0.85f // 85%定义完全显示
    private val expandThreshold = 0.85f

    private lateinit var homePageAdapter: HPPagerAdapter
    private lateinit var homePageUserId: String
    // 需要刷新用户信息
    private var needRefresh = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The user id is the key for the pager adapter, the share request, the tip-off report and
        // the follow/fans screen, and it is compared with the logged-in user's id to tell whether
        // this page is the user's own.
        homePageUserId = intent.getStringExtra("KEY_HOME_PAGE_USERID")
        initViews()
        observeViewModel()
        loadUserData()
        // 订阅用户信息、退出登录与关注事件
        registerRxBusListeners()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Set after the base class's onCreate and onPostCreate, so no title shows on the toolbar
        // over the header.
        findViewById<Toolbar>(R.id.toolbar).title = ""
    }

    /**
     * The share streams are subscribed without keeping their disposables, which is why CheckResult
     * is suppressed.
     */
    @SuppressLint("CheckResult")
    private fun initViews() {
        viewDataBinding = ActHomePageBinding.inflate(layoutInflater)
        // The view model is stored on the binding, and every later call reads it back from there.
        viewDataBinding.viewModel = ViewModelFactory.getInstance(application).create(
            HomePageViewModel::class.java
        )
        setContentView(viewDataBinding.root)
        homePageAdapter = HPPagerAdapter(supportFragmentManager, this, homePageUserId)
        viewDataBinding.viewPager.adapter = homePageAdapter
        viewDataBinding.tabLayout.setupWithViewPager(viewDataBinding.viewPager)
        viewDataBinding.ibBack.setOnClickListener { onBackPressed() }
        // Builds the share bottom sheet each time the more button is tapped.
        viewDataBinding.ibMore.setOnClickListener {
            var listener = object : OnItemClickListener {
                override fun onItemClick(item: ShareMenuItem?) {
                    Logger.debug("BaseActivity", "click share title is :" + item?.getTitle())
                    // The try block only catches exceptions thrown while the streams are built.
                    // Errors inside a stream reach that stream's error callback, which shows the
                    // share error toast.
                    try {
                        var platform =
                            ShareSettings.getInstance(this@HomePageActivity).getShareConstant(
                                item?.getTitle()
                            )
                        Logger.debug("BaseActivity", "click share platform is :" + platform)
                        var mHomePageViewModel = viewDataBinding.viewModel
                        if (mHomePageViewModel != null) {
                            // 8 为复制链接
                            if (platform == 8) {
                                Flowable.just(mHomePageViewModel)
                                    .subscribeOn(Schedulers.io())
                                    .flatMap {
                                        var role = 2
                                        var userId = homePageUserId
                                        ShareSettings.getInstance(this@HomePageActivity)
                                            .requestShareUrl(
                                                userId,
                                                role,
                                                userId,
                                                platform
                                            )
                                    }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        //创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                                        var clipData =
                                            ClipData.newPlainText(
                                                "copy text",
                                                it.data?.shareUrl ?: ""
                                            )
                                        //把数据集设置（复制）到剪贴板
                                        var clipboard =
                                            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;
                                        clipboard.setPrimaryClip(clipData)
                                        ToastHelper.getInstance(this@HomePageActivity)
                                            .showText("复制链接")
                                    }, {
                                        ToastHelper.getInstance(this@HomePageActivity)
                                            .showResId(R.string.dx_share_error)
                                    })
                            } else {
                                // For other platforms the url is fetched the same way, and the map
                                // step builds the share content and hands it to
                                // SharePlatformManager. That step runs before observeOn, so it is
                                // not switched to the main thread, and the success callback does
                                // nothing.
                                Flowable.just(mHomePageViewModel)
                                    .subscribeOn(Schedulers.io())
                                    .flatMap {
                                        var role = 2
                                        var userId = homePageUserId
                                        var secondId = homePageUserId
                                        ShareSettings.getInstance(this@HomePageActivity)
                                            .requestShareUrl(
                                                userId,
                                                role,
                                                secondId,
                                                platform
                                            )
                                    }
                                    .map {
                                        // The flag is true when the viewed user is the logged-in
                                        // user. A blank avatar url is replaced by the share logo
                                        // path, and the following boolean records whether a real
                                        // avatar was used.
                                        val dxShareContentItem = ShareSettings.getInstance(this@HomePageActivity)
                                            .buildShareContent(
                                                platform,
                                                2,
                                                (homePageUserId == com.VelriTra.douxi.base.util.getUserId()),
                                                (if (mHomePageViewModel.userIconUrl
                                                        .isNullOrBlank()
                                                ) Paths.SHARE_LOGO_PATH.toString() else mHomePageViewModel.userIconUrl),
                                                "",
                                                !mHomePageViewModel.userIconUrl
                                                    .isNullOrBlank(),
                                                it.data?.shareUrl ?: "",
                                                mHomePageViewModel.pendingDeleteId
                                            )
                                        Logger.debug("BaseActivity", "click share platformName is :" + dxShareContentItem.getIcon())
                                        SharePlatformManager.getInstance(this@HomePageActivity)
                                            .shareToPlatform(dxShareContentItem)
                                    }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({ }, {
                                        ToastHelper.getInstance(this@HomePageActivity)
                                            .showResId(R.string.dx_share_error)
                                    })
                            }

                        }

                    } catch (e: Exception) {
                        Logger.debug("BaseActivity", "click share e is :" + e.message)
                    }

                }
            }
            var shareMenu =
                BottomDialogBuilder(this@HomePageActivity).setOrientation(0)
                    .setMenu(R.menu.dx_share_menu_person_main, listener)
            // The report entry is added only when viewing another user's page. Reporting goes
            // through requireLogin, and the report carries the name, avatar, description and the
            // page's user id.
            if (homePageUserId != com.VelriTra.douxi.base.util.getUserId()) {
                shareMenu.setMenu(R.menu.dx_share_menu_tip_second, object : OnItemClickListener {
                    override fun onItemClick(item: ShareMenuItem?) {
                        requireLogin(this@HomePageActivity) {
                            var viewModel = viewDataBinding.viewModel
                            if (viewModel != null) {
                                startActivity<TipOffActivity>("KEY_TIP_OFF_INFO" to (
                                        TipOffInfo(
                                            viewModel.userName.get(),
                                            viewModel.userIconUrl,
                                            viewModel.userDesc.get(),
                                            "",
                                            "",
                                            4,
                                            homePageUserId
                                        )
                                        ))

                            }
                        }

                    }
                })
            }
            shareMenu.show()
        }
        viewDataBinding.ivBackground.setOnClickListener { startActivity<SettingActivity>() }
        viewDataBinding.tvHint.setOnClickListener { startActivity<PersonalActivity>() }
        // The follow toggle is delegated to the view model, and requireLogin guards it.
        viewDataBinding.btnFollow.setOnClickListener {
            requireLogin(this) {
                viewDataBinding.viewModel?.uploadFollowStatus()
            }
        }

        // The count text and its label both open the same list. FastClickUtils drops rapid repeat
        // taps, so one tap opens one screen.
        viewDataBinding.tvTotalCount.setOnClickListener {
            if (!FastClickUtils.isFastClick())
                openFollowOrFans("follow")
        }
        viewDataBinding.tvFollow.setOnClickListener {
            if (!FastClickUtils.isFastClick())
                openFollowOrFans("follow")
        }
        viewDataBinding.tvFansCount.setOnClickListener {
            if (!FastClickUtils.isFastClick())
                openFollowOrFans("fans")
        }
        viewDataBinding.tvFans.setOnClickListener {
            if (!FastClickUtils.isFastClick())
                openFollowOrFans("fans")
        }

        // collapseProgress is the fraction of the header scrolled away. With a range of 400 and an
        // offset of -340 it is 0.85, so the small row fades in and the large row fades out. A
        // range of 0 at offset 0 gives NaN, which fails both comparisons and counts as expanded.
        viewDataBinding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val scrollRange = appBarLayout.totalScrollRange
            val collapseProgress = abs(verticalOffset).toFloat() / scrollRange.toFloat()
            toggleUserInfo(collapseProgress)
            toggleSmallInfo(collapseProgress)
        })
        registerNetworkReceiver()
        // A touch on the empty title area sends the selected tab's index over the bus, but only
        // while the header is collapsed and the small info row is shown.
        viewDataBinding.btnEmptyTitle.setOnTouchListener(TabTouchListener(object :
            TabTouchListener.TabTouchAction {
            override fun onAction() {
                if (isSmallInfoShown) {
                    Bus.send(TabSelectEvent(viewDataBinding.tabLayout.selectedTabPosition))
                }
            }
        }))
        // 用户大头像点击事件
        viewDataBinding.ivIc.setOnClickListener { view ->
            if (imageWatcherHelper == null) {
                // The image watcher is created on the first avatar tap and reused after that. It
                // needs the status bar height for placement, and onBackPressed asks it first.
                imageWatcherHelper = ImageWatcherHelper.bind(this, ImageWatcherLoaderImpl()).setStatusBarHeight(StatusBarUtils.getStatusBarHeight(this)).setErrorImageRes(
                        R.drawable.dx_ic_glide_error
                )
            }
            // An absent avatar url parses to an empty Uri. The single tapped ImageView is the
            // source view at index 0 for the one-image list.
            var imgUrl: Uri? = Uri.parse(viewDataBinding.viewModel?.userIconUrl ?: "")
            var array = SparseArray<ImageView>(1)
            array.put(0, view as ImageView)
            imageWatcherHelper?.show(view as ImageView, array, listOf(imgUrl))
        }
    }

    /**
     * Despite its name, this only sets both user-info rows' parallax multiplier on the collapsing
     * toolbar to expandThreshold. The layout params are written back so the change takes effect.
     */
    private fun registerNetworkReceiver() {
        // 设置用户信息布局的视差系数
        val smallUserInfoParams = viewDataBinding.llUserInfoSmall.layoutParams as CollapsingToolbarLayout.LayoutParams
        val userInfoParams = viewDataBinding.llUserInfo.layoutParams as CollapsingToolbarLayout.LayoutParams
        userInfoParams.parallaxMultiplier = expandThreshold
        smallUserInfoParams.parallaxMultiplier = expandThreshold
        viewDataBinding.llUserInfoSmall.layoutParams = smallUserInfoParams
        viewDataBinding.llUserInfo.layoutParams = userInfoParams
    }


    /**
     * 小用户信息栏的渐现渐隐
     */
    private fun toggleSmallInfo(collapseProgress: Float) {
        // Fades the small row in once progress reaches the threshold, and out when it drops below.
        // The flag keeps repeated offsets from restarting the animation.
        if (collapseProgress >= collapseThreshold) {
            if (!isSmallInfoShown) {
                fadeView(viewDataBinding.llUserInfoSmall, animDuration.toLong(), View.VISIBLE)
                isSmallInfoShown = true
            }
        } else {
            if (isSmallInfoShown) {
                fadeView(viewDataBinding.llUserInfoSmall, animDuration.toLong(), View.INVISIBLE)
                isSmallInfoShown = false
            }
        }
    }

    /**
     * Opens the follow or fans list. choose is either "follow" or "fans", and the nickname may be
     * null if the profile has not loaded.
     */
    private fun openFollowOrFans(choose: String) {
        startActivity<FollowAndFansActivity>(
            "follow_or_fans" to choose,
            "KEY_HOME_PAGE_USERID" to homePageUserId,
            "KEY_HOME_PAGE_NICKNAME" to (viewDataBinding.viewModel?.userName?.get())
        )
    }

    /**
     * 实现渐出渐入动画
     */
    private fun toggleUserInfo(collapseProgress: Float) {
        // Mirror of toggleSmallInfo: the large row is hidden at or past the threshold and shown
        // below it.
        if (collapseProgress >= expandThreshold) {
            if (isUserInfoVisible) {
                fadeView(viewDataBinding.llUserInfo, animDuration.toLong(), View.INVISIBLE)

                isUserInfoVisible = false
            }
        } else {
            if (!isUserInfoVisible) {
                fadeView(viewDataBinding.llUserInfo, animDuration.toLong(), View.VISIBLE)

                isUserInfoVisible = true
            }
        }

    }

    /**
     * 渐隐渐现的动画
     */
    fun fadeView(v: View, duration: Long, visibility: Int) {
        // Only VISIBLE fades in. Any other value fades out.
        val animation = if (visibility == View.VISIBLE) {
            AlphaAnimation(0.0f, 1.0f)
        } else {
            AlphaAnimation(1.0f, 0.0f)
        }
        animation.duration = duration
        // fillAfter keeps the final alpha after the animation ends. The view's visibility property
        // itself is never changed, so a faded-out view keeps its layout space.
        animation.fillAfter = true
        v.startAnimation(animation)
    }

    private fun observeViewModel() {
        viewDataBinding.viewModel?.apply {
            // Each loaded avatar bitmap fills the large and small avatar views, and a blurred copy
            // becomes the app bar background.
            this.userIconEvent.observe(this@HomePageActivity, Observer {
                // 设置背景图 模糊
                var result = ImageUtils2.blur(this@HomePageActivity, it, 0.03f, 25)
                // 大头像
                viewDataBinding.ivIc.setImageBitmap(it)
                // 小图标
                viewDataBinding.ivIcSmall.setImageBitmap(it)
                // 背景图
                viewDataBinding.appBar.background = BitmapDrawable(result)
            })
            // Runs after the profile loads and rewrites the tab titles with counts from the view
            // model. The first two tabs are always retitled. The third tab's like count is set
            // only on the user's own page, and the !! calls fail if the adapter supplies fewer
            // tabs.
            this.userInfoLoadedEvent.observe(this@HomePageActivity, Observer {
                viewDataBinding.tabLayout.getTabAt(0)!!
                    .setText(String.format(getString(R.string.dx_play_num), viewDataBinding.viewModel?.userPlayNum))
                viewDataBinding.tabLayout.getTabAt(1)!!
                    .setText(String.format(getString(R.string.dx_script_num), viewDataBinding.viewModel?.userScriptNum))
                if (homePageUserId == com.VelriTra.douxi.base.util.getUserId())
                    viewDataBinding.tabLayout.getTabAt(2)!!.setText(
                        String.format(
                            getString(R.string.dx_like_num),
                            viewDataBinding.viewModel?.userLikeNum
                        )
                    )
            })
        }
    }

    // 加载用户主页信息
    private fun loadUserData() {
        viewDataBinding.viewModel?.apply {
            // Loading is asynchronous. Results arrive through the userIconEvent and
            // userInfoLoadedEvent observers, so observeViewModel must be registered first.
            this.loadUserInfo(homePageUserId)
        }
    }

    private fun registerRxBusListeners() {
        val s1 =
            Bus.observe<LoginState>().subscribe {
                if (it.isLoggedIn()) {
                    if (homePageUserId == com.VelriTra.douxi.base.util.getUserId()) {
                        homePageAdapter.refreshTitles(this@HomePageActivity)
                        loadUserData()
                    }
                }
            }
        // registerInBus ties each subscription to this activity, so that Bus.unregister in
        // onDestroy disposes it.
        s1.registerInBus(this)
        val s2 =
            Bus.observe<UserLogout>().subscribe {
                // Any logout closes this page.
                finish()
            }
        s2.registerInBus(this)
        val s3 =
            Bus.observe<FollowStatusEvent>().subscribe {
               // Only marks the page stale. The actual reload happens in onResume, so it takes
               // effect only if the event arrives while the activity is paused.
               needRefresh = true
            }
        s3.registerInBus(this)
    }


    protected fun showScriptTipOffDialog() {
        val dialog = BottomDialog(
            this,
            R.layout.dia_bottom_script_tip_off,
            intArrayOf(R.id.dia_script_tip_off, R.id.dia_cancel)
        )
        // Only the tip-off item has a branch here. It builds the same report as the share sheet's
        // report entry, behind requireLogin.
        dialog.setMenuListener { dialog, view ->
            when (view.id) {
                R.id.dia_script_tip_off ->
                    requireLogin(this@HomePageActivity) {
                        viewDataBinding.viewModel?.apply {
                            startActivity<TipOffActivity>("KEY_TIP_OFF_INFO" to (
                                    TipOffInfo(
                                        this.userName.get(),
                                        this.userIconUrl,
                                        this.userDesc.get(),
                                        "",
                                        "",
                                        4,
                                        homePageUserId
                                    )
                                    ))
                        }


                    }
            }
        }
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the profile after a follow change that happened while another screen was on top.
        if (needRefresh)
            loadUserData()
    }

    override fun onPause() {
        super.onPause()
        // Cleared on every pause, so a follow event that arrives while this page is in the
        // foreground does not trigger a later reload.
        needRefresh = false
    }

    private var imageWatcherHelper: ImageWatcherHelper? = null
    override fun onBackPressed() {
        // An open image viewer consumes the back press and closes itself before the activity can
        // finish.
        if (imageWatcherHelper?.handleBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Disposes the bus subscriptions registered with this activity, so events after
        // destruction no longer reach it.
        Bus.unregister(this)
    }
}
