/*
 * Shows a list of registered friends bound to InviteFriendsViewModel, with pull-to-refresh, a
 * bottom share menu and an upload of the phone book. onCreate builds the binding first, because
 * every later step reaches the view model through binding.viewModel. The view model drives the
 * screen through three events. refreshEvent opens the share menu, uploadDoneEvent starts the
 * READ_CONTACTS check that ends in readAndUploadPhoneBook, and finishEvent stops the refresh
 * layout's spinners. Permission answers come back through EasyPermissions, which calls
 * onPermissionsGranted or onPermissionsDenied with the request code.
 */
package com.VelriTra.douxi.ui.home.activity

import android.Manifest.permission.READ_CONTACTS
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.Toolbar
import android.view.View
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.activity.BaseToolbarActivity
import com.VelriTra.douxi.base.guard.runGuarded
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.home.api.FriendsRegisterInfo
import com.VelriTra.douxi.databinding.InviteFriendsBinding
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.helper.ShareSettings
import com.VelriTra.douxi.ui.home.model.InviteFriendsViewModel
import com.VelriTra.douxi.ui.share.BottomDialogBuilder
import com.VelriTra.douxi.ui.share.OnItemClickListener
import com.VelriTra.douxi.ui.share.SharePlatformManager
import com.VelriTra.douxi.ui.share.ShareMenuItem
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ToastHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import org.jetbrains.anko.startActivity
import pub.devrel.easypermissions.EasyPermissions

class InviteFriendsActivity : BaseToolbarActivity(), EasyPermissions.PermissionCallbacks {

    companion object {

        /**
         * Request code passed to requestPermissions and matched in both EasyPermissions callbacks,
         * which ignore any other code.
         */
        private const val REQUEST_CONTACTS_PERMISSION = 10025

    }

    /**
     * Set in initBinding, which onCreate runs before anything else reads it; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: InviteFriendsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run first, since the next two calls go through binding.viewModel and do nothing
        // while it is unset.
        initBinding()
        registerNetworkReceiver()
        observeViewModel()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        // Runs after the base class has finished its own setup, so the toolbar ends up with an
        // empty title.
        mToolbar.title = ""
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.yf_btn_back_black)
    }

    private fun initBinding() {
        binding = InviteFriendsBinding.inflate(layoutInflater)
        // A fresh view model is built from this activity on every onCreate, and all later code
        // reaches it through binding.viewModel.
        binding.viewModel = InviteFriendsViewModel(this)
        binding.viewModel?.updateEmptyState()
        setContentView(binding.root)
        setupList()
    }

    private fun setupList() {
        // Arguments are the row layout, the binding variable id each row is bound with, and the
        // listener that handles the follow button and the row tap.
        binding.friendsList.adapter = BindRecyclerViewAdapter(
            this,
            R.layout.dx_item_invite_friends_register_info,
            // data binding variable id of the item layout
            15,
            RegisterInfoClickListener(this)
        )
        // Load more gets a listener that does nothing, so only pull-to-refresh asks the view model
        // for data.
        binding.refreshLayout.setOnLoadMoreListener(NoOpRefreshListener)
        binding.refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                binding.viewModel?.refreshRegisterFriends()
            }
        })
    }

    private fun registerNetworkReceiver() {
        // Only asks the view model to run requestUploadDone; nothing is registered here.
        binding.viewModel?.requestUploadDone()
    }

    private fun observeViewModel() {
        binding.viewModel?.refreshEvent?.observe(this, Observer {
            showShareMenu()
        })
        binding.viewModel?.uploadDoneEvent?.observe(this, Observer {
            checkContactsPermission()
        })
        // The !! throws if the view model is unset; initBinding has always set it by this point.
        binding.viewModel?.finishEvent?.observe(this, RefreshObserver(viewModel = binding.viewModel!!, activity = this))
    }

    private fun showShareMenu(){
        // Tapping a menu item maps its title to a platform constant, then builds the share content
        // and sends it to SharePlatformManager.
        BottomDialogBuilder(this)
            .setOrientation(0)
            .setMenu(R.menu.dx_share_menu_app_main, OnItemClickListener { item ->
                Logger.debug("BaseActivity", "click share title is :" + item.title)
                // Exceptions thrown while resolving the platform or setting up the stream are
                // swallowed here, while errors inside the stream reach the error consumer instead.
                try {
                    val platform = ShareSettings.getInstance(this).getShareConstant(item.title)
                    Logger.debug("BaseActivity", "click share platform is :" + platform)
                    // Content is built and shared on an io thread, and observeOn moves the
                    // callbacks to the main thread so the toast can be shown.
                    io.reactivex.Flowable.just(item).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .map(Function<ShareMenuItem, Unit> { item ->
                            val shareContent =
                                ShareSettings.getInstance(this).buildShareContent(platform, 4,
                                    false, Paths.SHARE_LOGO_PATH.toString(),
                                    "", false, "", ""
                                )
                            Logger.debug("BaseActivity", "click share platformName is :" + shareContent.icon)
                            SharePlatformManager.getInstance(this)
                                .shareToPlatform(shareContent)
                        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(Consumer<Unit> {
                            // Nothing to do
                        }, Consumer<Throwable> {
                            // Any failure while building or sending shows the share-error toast.
                            ToastHelper.getInstance(this).showResId(R.string.dx_share_error)
                        })
                } catch (e: Exception) {
                }
            }).show()
    }

    private fun checkContactsPermission() {
        val permissions = arrayOf(READ_CONTACTS)
        // If the permission is already held, the phone book is read at once; otherwise the system
        // dialog opens and its answer comes back through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            binding.viewModel?.readAndUploadPhoneBook()
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CONTACTS_PERMISSION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, list: MutableList<String>?) {
        if (requestCode == REQUEST_CONTACTS_PERMISSION) {
            binding.viewModel?.readAndUploadPhoneBook()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, list: MutableList<String>?) {
        if(requestCode == REQUEST_CONTACTS_PERMISSION){
            ToastHelper.getInstance(this).showResId(R.string.dx_act_add_friends_no_permissions_tips)
        }
    }

    private class RegisterInfoClickListener(private val activity: InviteFriendsActivity) :
        BindRecyclerViewAdapter.OnItemClickListener<FriendsRegisterInfo> {

        /**
         * Dispatches on which view in the row was tapped; both handled ids force info non-null, so
         * a null item throws there.
         */
        override fun onItemClick(view: View, position: Int, info: FriendsRegisterInfo?) {
            when (view.id) {
                R.id.dx_item_invite_register_btn_follow -> {
                    // The follow call and the row redraw both run inside runGuarded with this
                    // activity.
                    runGuarded(activity) {
                        activity.binding.viewModel?.followFriend(info!!)
                        // Rebinds only the tapped position; tapping row 3 redraws row 3 alone, so
                        // it shows the state the view model now holds.
                        activity.binding.friendsList.adapter?.notifyItemChanged(position)
                    }
                }
                R.id.dx_item_invite_register_info -> {
                    // Opens HomePageActivity with the tapped user's id under the extra key
                    // KEY_HOME_PAGE_USERID.
                    activity.startActivity<HomePageActivity>("KEY_HOME_PAGE_USERID" to info!!.userId)
                }
                else -> {
                }
            }
        }

    }

    /**
     * 刷新回调
     */
    private class RefreshObserver(private val viewModel: InviteFriendsViewModel, private val activity: InviteFriendsActivity)
        : Observer<Void> {

        /**
         * Every finish event stops both spinners, and page == -1 also marks the list as having no
         * more data. For example, page 2 only stops the spinners and leaves loading enabled, while
         * page -1 also shows the footer's no-more-data state.
         */
        override fun onChanged(v: Void?) {
            activity.binding.refreshLayout.finishRefresh()
            activity.binding.refreshLayout.finishLoadMore()
            if (viewModel.page == -1) {
                activity.binding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }

    }

    /**
     * 不处理该事件
     */
    private object NoOpRefreshListener : OnLoadMoreListener {
        /**
         * Does nothing, so a load-more spinner keeps running until RefreshObserver receives a
         * finish event.
         */
        override fun onLoadMore(it: RefreshLayout) {
        }
    }

}
