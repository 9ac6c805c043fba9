/*
 * Drives a screen where the user picks or adds a named role for a work and chooses its resource.
 * onCreate builds the binding and view model, starts observing resultEvent and subscribes to bus
 * events. The rest waits for onWorkCompoundReady, which reads intent extras, asks the view model
 * for availability, refreshes, selects the starting role and builds the role list; resultEvent
 * later decides how the resource pager is built. A typed name is committed through submitRoleName
 * when the edit loses focus or the user touches outside it, and the change is broadcast on the
 * bus.
 */
package com.VelriTra.douxi.ui.work.activity

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.TabLayout
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import com.VelriTra.base.utils.KeyboardUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.databinding.RoleCreateBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.work.adapter.RoleCreatePageAdapter
import com.VelriTra.douxi.ui.work.adapter.RoleCreateRecommendAdapter
import com.VelriTra.douxi.ui.work.adapter.RoleCreateSelectAdapter
import com.VelriTra.douxi.ui.work.event.EmptyFlagEvent
import com.VelriTra.douxi.ui.work.event.IndexedResourceEvent
import com.VelriTra.douxi.ui.work.event.RoleNameChangeEvent
import com.VelriTra.douxi.ui.work.event.RoleResourceDownloadEvent
import com.VelriTra.douxi.ui.work.event.RoleResourceEvent
import com.VelriTra.douxi.ui.work.event.TipSceneEvent
import com.VelriTra.douxi.ui.work.model.RoleCreateViewModel
import com.VelriTra.douxi.utils.NetworkTools
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus

class RoleCreateActivity : KeyBoardBaseWorkActivity() {

    private lateinit var mViewDataBinding: RoleCreateBinding
    private var recommendAdapter: RoleCreateRecommendAdapter? = null
    private var selectAdapter: RoleCreateSelectAdapter? = null

    private var tabSelected: Boolean = false
    private var roleName: String = ""

    /**
     * Download progress handed in through the intent; this same list instance goes to the select
     * adapter, so it must be filled before setupRecyclerView runs.
     */
    private val downloadEvents = mutableListOf<RoleResourceDownloadEvent>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewDataBinding = RoleCreateBinding.inflate(layoutInflater).apply {
            viewModel = ViewModelFactory.getInstance(application).create(RoleCreateViewModel::class.java)
        }
        setContentView(mViewDataBinding.root)

        updateHideOnTouchEnabled(true)
        observeTabSelected()

        registerBusEvents()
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

    override fun onWorkCompoundReady(workCompound: WorkCompound) {
        super.onWorkCompoundReady(workCompound)

        // A missing extra falls back to "", which is then passed to selectRole, addRole and
        // setNameInput as the starting role.
        roleName = intent.getStringExtra("KEY_ROLE_NAME") ?: ""
        intent.getParcelableArrayListExtra<RoleResourceDownloadEvent>("KEY_ROLE_RESOURCE_DOWNLOAD_INFO")?.let {
            if (it.isNotEmpty()) {
                downloadEvents.addAll(it)
            }
        }

        // Starts the check whose answer arrives through resultEvent, where observeTabSelected
        // builds the pager.
        loadRoles()

        mViewDataBinding.viewModel?.workCompound = workCompound
        mViewDataBinding.viewModel?.refresh()
        mViewDataBinding.viewModel?.selectRole(roleName)
        setupRecyclerView()

        // Filling and focusing the name edit is deferred by 50 ms on the main thread, so it runs
        // after the list setup above.
        Handler().postDelayed({
            setNameInput(roleName)
        }, 50)
    }

    /**
     * Position of the last clicked list item; -1 means none, so the first click always passes the
     * repeat check.
     */
    private var selectedIndex = -1

    private fun setupRecyclerView() {
        // Network state is read once here and handed to the adapter; this screen does not pass on
        // later changes.
        selectAdapter = RoleCreateSelectAdapter(this@RoleCreateActivity, NetworkTools.isNetworkAvailable(this), workCompound.dataStore, downloadEvents, object : BindRecyclerViewAdapter.OnItemClickListener<String> {
            override fun onItemClick(view: View, position: Int, item: String?) {
                // Clicking the item already selected does nothing, so the name field is not reset
                // while the user is editing it.
                if (position == selectedIndex) return
                selectedIndex = position
                // An empty item stands for adding a new role; when the view model holds exactly 3
                // roles a hint toast is shown instead.
                if (item.isNullOrEmpty()) {
                    if (mViewDataBinding.viewModel?.roles?.size == 3) {
                        ToastHelper.getInstance(this@RoleCreateActivity).showResId(R.string.dx_script_input_add_role_hint)
                        return
                    } else {
                        // 清空name
                        selectAdapter?.resetSelection()

                        // Selecting "" clears the current role, then the recommend adapter and the
                        // name edit are synced to whatever resource and name the view model now
                        // holds.
                        mViewDataBinding.viewModel?.selectRole("")
                        recommendAdapter?.selectedItem = mViewDataBinding.viewModel?.resourceInfoField?.get()

                        setNameInput(mViewDataBinding.viewModel?.roleNameField?.get() ?: "")
                    }
                } else {
                    mViewDataBinding.viewModel?.selectRole(item!!)
                    recommendAdapter?.selectedItem = mViewDataBinding.viewModel?.resourceInfoField?.get()

                    setNameInput(mViewDataBinding.viewModel?.roleNameField?.get() ?: "")
                }
            }
        })
        mViewDataBinding.actorList.setAdapter(selectAdapter)
        selectAdapter?.addRole(roleName)

        mViewDataBinding.avatarImage.setOnClickListener {
            hideKeyboardIfVisible()
            mViewDataBinding.viewModel?.publishRoleName()
        }

        mViewDataBinding.nameEdit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mViewDataBinding.nameEdit.clearFocus()
                hideKeyboardIfVisible()
            }
            // Returning true for every action consumes it, so the IME's default handling never
            // runs; only Done clears focus and hides the keyboard.
            return@setOnEditorActionListener true
        }
        // Done, onKeyboardHidden and onTouchOutside all clear focus, so each path ends in
        // submitRoleName here; onTouchOutside also calls it directly before clearing focus.
        mViewDataBinding.nameEdit.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                submitRoleName()
            }
        }
    }

    private fun submitRoleName() {
        val name = mViewDataBinding.viewModel?.roleNameField?.get() ?: ""
        // A name equal to the yf_aside string is rejected with a toast before anything is saved.
        if (name == getString(R.string.yf_aside)) {
            ToastHelper.getInstance(this).showResId(R.string.dx_role_create_name_error)
            return
        }

        // On a successful save the name is broadcast and added to the list; if saving fails and
        // the name is blank, the edit is restored to the view model's oldRoleName.
        if (mViewDataBinding.viewModel?.saveRole() == true) {
            Bus.send(RoleNameChangeEvent(name))
            selectAdapter?.addRole(name)

        } else if (name.isBlank()) {
            mViewDataBinding.nameEdit.setText(mViewDataBinding.viewModel?.oldRoleName)
        }
    }

    override fun onTouchOutside() {
        submitRoleName()
        mViewDataBinding.nameEdit.clearFocus()
    }

    private fun setNameInput(role: String) {
        // The keyboard is shown only when it is not already up, then the edit takes focus.
        if (!keyboardVisible) {
            KeyboardUtils.showKeyboard(mViewDataBinding.nameEdit, this@RoleCreateActivity)
        }
        mViewDataBinding.nameEdit.requestFocus()

        mViewDataBinding.nameEdit.setText(role)
        // Puts the cursor after the last character, e.g. "Tom" gives selection 3.
        mViewDataBinding.nameEdit.setSelection(role.length)
    }

    private fun setupPager(isNetworkAvailable: Boolean) {
        mViewDataBinding.actorPager.apply {
            // Keeps 2 offscreen pages when online and 1 when offline.
            offscreenPageLimit = if (isNetworkAvailable) 2 else 1
            adapter = RoleCreatePageAdapter(this@RoleCreateActivity, supportFragmentManager, workCompound.position, roleName, isNetworkAvailable)
            // Swiping and smooth scrolling are turned off, so pages change only through the linked
            // tabs.
            setIsAllowScroll(false)
            setmSmoothScroll(false)
        }
        mViewDataBinding.actorTabs.setupWithViewPager(mViewDataBinding.actorPager)
        mViewDataBinding.actorTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tabSelected = true
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                tabSelected = true
            }
        })
    }

    private fun observeTabSelected() {
        // A null result is treated as offline. Each emission builds a new pager adapter and adds
        // one more tab listener.
        mViewDataBinding.viewModel?.resultEvent?.observe(this, Observer { available ->
            setupPager(available ?: false)
        })
    }

    private fun loadRoles() {
        mViewDataBinding.viewModel?.checkRoleAvailable()
    }

    private fun registerBusEvents() {
        // Subscriptions are tied to this activity through registerInBus and released by
        // Bus.unregister in onDestroy.
        Bus.observe<RoleResourceDownloadEvent>().subscribe {
            selectAdapter?.updateProgress(it)
        }.registerInBus(this)

        Bus.observe<IndexedResourceEvent>().subscribe {
            mViewDataBinding.viewModel?.setResourceInfo(it.resourceInfo)
        }.registerInBus(this)

        Bus.observe<RoleResourceEvent>().subscribe {
            mViewDataBinding.viewModel?.cacheResource(it.role)
        }.registerInBus(this)

        Bus.observe<EmptyFlagEvent>().subscribe { }.registerInBus(this)
    }

    override fun isTouchOutsideEditText(v: View?, event: MotionEvent): Boolean {
        val superIsTouchOutside = super.isTouchOutsideEditText(v, event)

        // A touch whose y lies strictly inside the toolbar's bounds counts as inside, so tapping
        // the toolbar does not trigger onTouchOutside; with top 24 and height 56, y from 25 to 79
        // returns false.
        val location = IntArray(2)
        findViewById<Toolbar>(R.id.toolbar).getLocationInWindow(location)
        val top = location[1]
        val bottom = top + findViewById<Toolbar>(R.id.toolbar).height
        if (event.y > top && event.y < bottom) {
            return false
        }

        return superIsTouchOutside
    }

    override fun onKeyboardHidden() {
        super.onKeyboardHidden()
        mViewDataBinding.nameEdit.clearFocus()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.no_anim, R.anim.top_to_bottom_out)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The tip event is sent only when at least one role exists as the screen is destroyed.
        if ((mViewDataBinding.viewModel?.roles?.size ?: 0) > 0) {
            Bus.send(TipSceneEvent(2))
        }
        Bus.unregister(this)
    }
}
