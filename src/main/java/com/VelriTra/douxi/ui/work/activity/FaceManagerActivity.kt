/*
 * Shows the user's custom faces in a four-column grid backed by FaceManagerViewModel, which the
 * binding holds and every handler reaches through safe calls. Cell 0 is a capture cell: in normal
 * mode it takes a photo, hands the compressed file to FaceEditActivity, and a returned result with
 * code 1002 inserts the new face. A manager-mode flag, read on every tap, makes taps on the other
 * cells change the selection, and the hint text deletes what is selected. Renames open a keyboard
 * fragment whose answer comes back as a FaceNameEvent on the bus and is paired with the id kept in
 * currentFaceId. Long requests show a progress dialog, and dismissing that dialog disposes the
 * view model's requests.
 */
package com.VelriTra.douxi.ui.work.activity

import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.SimpleItemAnimator
import android.support.v7.widget.Toolbar
import android.view.View
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.resource.CustomFaceInfo
import com.VelriTra.douxi.databinding.ActFaceManagerBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.user.activity.BaseTakePhotoActivity
import com.VelriTra.douxi.ui.work.adapter.FaceManagerAdapter
import com.VelriTra.douxi.ui.work.event.FaceNameEvent
import com.VelriTra.douxi.ui.work.fragment.KeyBoardTipsFragment
import com.VelriTra.douxi.ui.work.model.FaceManagerViewModel
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.devio.takephoto.model.TResult
import org.jetbrains.anko.startActivityForResult
import rx.Subscription

/**
 * @描述：自定义人脸管理界面
 */
class FaceManagerActivity : BaseTakePhotoActivity() {
    private lateinit var mViewDataBinding: ActFaceManagerBinding
    private var adapter: FaceManagerAdapter? = null
    /**
     * Latest dialog from showProgressDialog; each call replaces this reference, and the observers
     * dismiss whichever dialog is current.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Id of the face whose name was last opened for editing; it is never cleared here, so every
     * later FaceNameEvent targets the most recently tapped face.
     */
    private var currentFaceId: String? = null

    /**
     * The view model is bound before the helpers run, because they reach it through the binding
     * with safe calls and would silently do nothing if it were null; loadFaces runs last, so the
     * observers and the bus subscription exist before the first page is requested.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewDataBinding = ActFaceManagerBinding.inflate(layoutInflater)
        val viewModelFactory = ViewModelFactory.getInstance(application)
        mViewDataBinding.setViewModel(viewModelFactory.create(FaceManagerViewModel::class.java))
        setContentView(mViewDataBinding.root)
        initViews()
        observeViewModel()
        registerNetworkReceiver()
        loadFaces()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after onCreate, so it clears any title that was set during creation.
        findViewById<Toolbar>(R.id.toolbar).title = ""
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.yf_btn_close_black)
        }
    }

    private fun initViews() {
        // Four columns; the divider is transparent, so it only adds spacing of the given
        // dimension.
        mViewDataBinding.recyclerView.layoutManager = GridLayoutManager(this, 4)
        mViewDataBinding.recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .color(R.color.transparent)
                .size(resources.getDimensionPixelSize(R.dimen.dx_role_create_recommend_divider_h))
                .build())
        (mViewDataBinding.recyclerView.itemAnimator as SimpleItemAnimator).addDuration = 0L
        // The meaning of a tap depends on manager mode: in manager mode cell 0 is ignored and the
        // other cells update the selection; in normal mode only cell 0 reacts, by starting photo
        // capture.
        adapter = FaceManagerAdapter(this, object : BindRecyclerViewAdapter.OnItemClickListener<CustomFaceInfo?> {
            override fun onItemClick(view: View, position: Int, info: CustomFaceInfo?) {
                when (view.id) {
                    R.id.item_face_manager_cl -> {
                        mViewDataBinding.viewModel?.managerMode?.let {
                            if (it.get()) {
                                if (position != 0) {
                                    mViewDataBinding.viewModel?.updateSelection(info!!.a_id, true, true)
                                    // Repaints the cell at the index that the view model reports
                                    // for this id, not at the tapped position.
                                    adapter!!.notifyItemChanged(mViewDataBinding.viewModel?.indexOfFace(info!!.a_id)!!)
                                }
                            } else {
                                if (position == 0) {
                                    // 拍照
                                    takeCompressedPhoto(1024 * 100)
                                }
                            }
                        }
                    }

                    R.id.item_face_manager_tv_name,
                    R.id.item_face_manager_iv_edit -> {
                        // Kept because the fragment's answer arrives later as a FaceNameEvent
                        // carrying only the new name, which registerNetworkReceiver pairs with
                        // this id.
                        currentFaceId = info!!.a_id
                        KeyBoardTipsFragment.newInstance(0L, info.a_nickName, "faceName")
                                .show(supportFragmentManager, "faceNameInput")
                    }

                    else -> {

                    }
                }
            }
        })
        mViewDataBinding.recyclerView.adapter = adapter
        // Pull-to-refresh reloads from the start; load-more fetches the next page.
        mViewDataBinding.refreshLayout.setOnRefreshListener { mViewDataBinding.viewModel?.refresh() }
        mViewDataBinding.refreshLayout.setOnLoadMoreListener { mViewDataBinding.viewModel?.loadNextPage() }
        mViewDataBinding.actionButton.setOnClickListener { v: View? ->
            run {
                mViewDataBinding.viewModel?.managerMode?.let {
                    // Passes the opposite of the current manager-mode flag together with an empty
                    // id; every cell is then redrawn, because the change can affect all of them.
                    var hasSelection = !it.get()
                    mViewDataBinding.viewModel?.updateSelection("", false, hasSelection)
                }
                adapter!!.notifyDataSetChanged()
            }
        }
        mViewDataBinding.hintText.setOnClickListener {
            run {
                // 执行删除操作
                val selectedIds = mViewDataBinding.viewModel?.getSelectedIds()
                // A null or empty selection does nothing, so no dialog is opened without a request
                // behind it.
                if (selectedIds?.isNotEmpty() == true) {
                    showProgressDialog(getString(R.string.dx_face_deleting))
                    mViewDataBinding.viewModel?.deleteFaces(3, selectedIds)
                }
            }
        }

    }

    private fun observeViewModel() {
        mViewDataBinding.viewModel?.apply {
            pageState.observe(this@FaceManagerActivity, Observer<Int> {
                // Any page result ends both the refresh and the load-more animations; a value of
                // -1 also turns load-more off, and nothing in this class turns it back on.
                mViewDataBinding.refreshLayout.finishRefresh()
                mViewDataBinding.refreshLayout.finishLoadMore()
                if (it != null && it == -1) {
                    mViewDataBinding.refreshLayout.setEnableLoadMore(false)
                }
            })
            completeEvent.observe(this@FaceManagerActivity, Observer { progressDialog?.dismiss() })
            // A negative position only dismisses the dialog; a non-negative one also repaints that
            // cell.
            positionEvent.observe(this@FaceManagerActivity, Observer {
                if (it != null && it >= 0) {
                    adapter?.notifyItemChanged(it)
                }
                progressDialog?.dismiss()
            })
        }
    }

    private fun registerNetworkReceiver() {
        // Subscribes to FaceNameEvent on the bus; events that arrive while currentFaceId is null
        // are dropped, and inside run, this refers to the id string.
        val subscription: Subscription = Bus.observe<FaceNameEvent>().subscribe {
            currentFaceId?.run {
                showProgressDialog(getString(R.string.dx_face_name_update_hint))
                mViewDataBinding.viewModel?.updateFaceName(it.faceName, this)
            }
        }
        // Ties the subscription to this activity, so Bus.unregister in onDestroy ends it.
        subscription.registerInBus(this)
    }

    private fun loadFaces() {
        mViewDataBinding.viewModel?.refresh()
    }

    private fun showProgressDialog(message: String) {
        progressDialog = ProgressDialog.show(this, null, message).apply {
            // Any dismissal disposes the view model's requests, including a back press, since the
            // dialog is cancelable; touches outside the dialog do not dismiss it.
            setOnDismissListener { mViewDataBinding.viewModel?.disposeRequests() }
            setCanceledOnTouchOutside(false)
            setCancelable(true)
        }
    }

    override fun takeSuccess(result: TResult?) {
        // A missing result, a missing image or an empty compress path all count as failure and
        // show the same toast as takeFail.
        var filePath: String? = result?.image?.compressPath
        if (filePath.isNullOrEmpty()) {
            ToastHelper.getInstance(this).showResId(R.string.dx_scene_photo_create_failed)
        } else {
            startActivityForResult<FaceEditActivity>(REQUEST_EDIT_FACE, "KEY_FACE_EDIT_SOURCE_PATH" to filePath)
        }
    }

    override fun shouldCreateTempFile() = false

    override fun takeFail(result: TResult?, msg: String?) {
        ToastHelper.getInstance(this).showResId(R.string.dx_scene_photo_create_failed)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, not the request code; if the face_info extra is
        // missing, null is passed to the view model.
        if (resultCode == 1002) {
            mViewDataBinding.viewModel?.insertUploadedFace(data?.getParcelableExtra<CustomFaceInfo>("face_info"))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    companion object {
        /**
         * Request code for launching FaceEditActivity; onActivityResult does not compare against
         * it.
         */
        const val REQUEST_EDIT_FACE = 1001
    }
}
