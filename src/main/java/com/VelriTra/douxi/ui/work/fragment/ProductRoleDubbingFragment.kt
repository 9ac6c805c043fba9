/*
 * Lets the user record a voice track for each role of a work: one tab per audio segment role, a
 * list of that role's lines shown by ProdRoleDubbingAdapter, and buttons to record, play, auto-dub
 * and change tone. ProdRoleDubbingViewModel feeds the selected item, an auto-dubbing status code
 * and a custom-role flag through LiveData, and RxBus events carry playback, duration and role
 * changes in from other screens. onViewCreated runs setup, observers, subscriptions, the first
 * load and the first-use tip in that order, since every later step uses the adapter and tabs that
 * setupViews creates. Recording only goes ahead once onPermissionGranted has set
 * audioPermissionGranted. The playing flag is shared by the play button, the tone button, onPause
 * and the bus handlers.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.Manifest
import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.VelriTra.base.widget.popup.PopupTip
import com.VelriTra.douxi.R
import com.VelriTra.douxi.databinding.ProdRoleDubbingBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.PermissionWorkFragment
import com.VelriTra.douxi.ui.helper.AppHelper
import com.VelriTra.douxi.ui.work.activity.ProductEditActivity
import com.VelriTra.douxi.ui.work.adapter.ProdRoleDubbingAdapter
import com.VelriTra.douxi.ui.work.customview.DubbingStartBtn
import com.VelriTra.douxi.ui.work.event.KindEvent
import com.VelriTra.douxi.ui.work.event.MediaPlayMutexEvent
import com.VelriTra.douxi.ui.work.event.RoleEvent
import com.VelriTra.douxi.ui.work.event.TypeDurationEvent
import com.VelriTra.douxi.ui.work.event.TypeEvent
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import com.VelriTra.douxi.ui.work.model.ProdRoleDubbingViewModel
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus

/**
 * Reads its role list from workCompound.audio segments, and expects to be hosted by
 * ProductEditActivity, which its back and tone buttons cast the activity to.
 */
class ProductRoleDubbingFragment : PermissionWorkFragment() {
    companion object {
        /**
         * Matched in onPermissionGranted; results for any other code are ignored.
         */
        private const val RECORD_AUDIO_REQUEST_CODE = 101
        // 标记是否来自编辑页
        private const val FROM_EDIT_KEY = "is_from_edit"

        @JvmStatic
        fun newInstance(
            workId: Long,
            homeQuickOperate: Boolean,
            fromEdit: Boolean // 是否来自编辑页
        ): ProductRoleDubbingFragment {
            // The flags are written into the bundle that BaseWorkFragment.newInstance set up; if
            // that bundle were null, both puts would be skipped and onCreate would read false for
            // each.
            val fragment = BaseWorkFragment.newInstance(workId, ProductRoleDubbingFragment::class) as ProductRoleDubbingFragment
            fragment.arguments?.apply {
                // This literal key must stay identical to the one read in onCreate.
                putBoolean("IS_HOME_QUICK_OPERATE", homeQuickOperate)
                putBoolean(FROM_EDIT_KEY, fromEdit)
            }
            return fragment
        }
    }

    private lateinit var binding: ProdRoleDubbingBinding
    private lateinit var adapter: ProdRoleDubbingAdapter

    /**
     * True while role audio is playing; flipped by togglePlay and forced to false by a TypeEvent
     * of type 1.
     */
    private var playing = false
    /**
     * Set only by onPermissionGranted and never reset, so recording codes 1, 3 and 4 are ignored
     * until the grant arrives.
     */
    private var audioPermissionGranted = false
    /**
     * Set when a drag begins, so that only scrolling the user started selects a row when the list
     * settles, not scrolls started from code.
     */
    private var userScrolled = false

    private var homeQuickOperate = false
    /**
     * Created when status 0 arrives; status 0 must come before any status other than null and 3,
     * because those branches dismiss this dialog.
     */
    private lateinit var progressDialog: ProgressDialog
    private var fromEdit = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 从arguments中获取参数
        homeQuickOperate = arguments?.getBoolean("IS_HOME_QUICK_OPERATE") ?: false
        // A missing key makes getBoolean return false, matching the elvis default.
        fromEdit = arguments?.getBoolean(FROM_EDIT_KEY) ?: false
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ProdRoleDubbingBinding.inflate(inflater, container, false).apply {
            // Needs an attached activity; the created ViewModel lives in the binding and is read
            // back through binding.viewModel everywhere else.
            viewModel = ViewModelFactory.getInstance(activity!!.application)
                .create(ProdRoleDubbingViewModel::class.java)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
        subscribeEvents()
        loadInitialData()
        showDubbingTip()
    }

    private fun setupViews() {
        binding.audioList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // A long press on a row scrolls the list relative to that row through scrollToItemAt.
        adapter = ProdRoleDubbingAdapter(context!!, binding.viewModel).apply {
            setOnItemLongClickListener(object: ProdRoleDubbingAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    scrollToItemAt(position)
                }
            })
        }
        (binding.audioList.itemAnimator as SimpleItemAnimator).setChangeDuration(0)
        binding.audioList.adapter = adapter
        binding.audioList.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                // A drag marks the scroll as user-driven; a fling that follows keeps the flag
                // until the list goes idle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolled = true
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE && userScrolled) {
                    userScrolled = false
                    (recyclerView?.layoutManager as? LinearLayoutManager)?.apply {
                        // Example: with rows 3 to 7 on screen when a user scroll stops, row 7
                        // becomes selected.
                        val lastVisible = findLastVisibleItemPosition()
                        // Selects the last visible row.
                        if (lastVisible != RecyclerView.NO_POSITION) {
                            adapter.selectPosition(lastVisible)
                        }
                    }
                }
            }

        })

        // 初始化Tab
        workCompound.audio.getSegments().forEach { audio ->
            binding.tabLayout.newTab().apply {
                // The tag holds the role string, which updateTabs, the tone button and the status
                // observer read back; two segments with the same role give two tabs.
                customView = createTabView(audio.role)
                tag = audio.role
                binding.tabLayout.addTab(this)
            }
        }

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Loads the new role's lines and restyles every tab, then returns the list to its
                // first row.
                updateTabs(tab.position, true)
                binding.audioList.smoothScrollToPosition(0)
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // 初始化UI
        binding.backButton.visibility = if (homeQuickOperate) View.INVISIBLE else View.VISIBLE
        // Closes the dubbing panel through the host activity.
        binding.backButton.setOnClickListener {
            (activity as ProductEditActivity).hideRoleDubbing()
        }

        // 根据fromEdit参数控制自动按钮的可见性
        // 如果不是来自编辑页，显示自动按钮；如果是来自编辑页，隐藏自动按钮
        binding.autoSwitch.visibility = if (!fromEdit) View.VISIBLE else View.INVISIBLE
        // 设置自动按钮的初始状态为未选中
        binding.autoSwitch.isChecked = false
        // 监听自动按钮点击事件
        binding.autoSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // 开启时调用startDubbing方法
                binding.viewModel?.startDubbing()
            }
        }


        // 消费点击事件，不做处理
        binding.bottomCover.setOnClickListener { }
        binding.startButton.setRecordListener(object : DubbingStartBtn.RecordListener {
            override fun onRecordProgress(milliSecond: Int, type: Int) {
                // Codes: 0 asks for the microphone permission, 1 starts recording, 3 ends it with
                // its length in milliseconds and moves on, 4 reports elapsed time; any other code
                // is ignored.
                when(type) {
                    0 -> {
                        requestPermissionsSafely(
                            arrayOf(Manifest.permission.RECORD_AUDIO),
                            R.string.dx_audio_record_permisson_request,
                            RECORD_AUDIO_REQUEST_CODE
                        )
                    }
                    1 -> {
                        if (audioPermissionGranted) {
                            // Type 2 asks other players to stop; this fragment's own
                            // MediaPlayMutexEvent handler skips type 2, so it does not pause
                            // itself.
                            Bus.send(MediaPlayMutexEvent(2))
                            adapter.startRecording()
                        }
                    }
                    3 -> {
                        if (audioPermissionGranted) {
                            adapter.finishRecording(milliSecond)
                            // playNext gives the next row to show; a negative result makes
                            // scrollToItemAt return without scrolling.
                            val nextPos = adapter.playNext()
                            scrollToItemAt(nextPos)
                        }
                    }
                    4 -> {
                        if (audioPermissionGranted) {
                            adapter.showDuration(milliSecond)
                        }
                    }
                }
            }

        })
        // Playback is paused before the tone screen opens for the selected tab's role and the
        // adapter's current row; a selected tab must exist.
        binding.toneButton.setOnClickListener {
            if (playing) {
                togglePlay()
            }
            (activity as ProductEditActivity).openRoleDubbing(
                binding.tabLayout.getTabAt(binding.tabLayout.selectedTabPosition)!!.tag.toString(),
                adapter.currentPosition
            )
        }
        binding.playButton.setOnClickListener {
            togglePlay()
        }
    }

    private fun createTabView(role: String): View {
        return LayoutInflater.from(context).inflate(R.layout.tab_role_dubb_item, null).apply {
            (findViewById<View>(R.id.tab_role_dubb_tv_name) as TextView).text = role
        }
    }

    /**
     * Scrolls by summed row heights instead of by position. If the row is the first visible one,
     * the list moves back by its height; if it is the last, back by the height of the row before
     * it. If it lies more than one row past the last visible row, the list moves forward by the
     * heights of rows last through position minus 2. Example: last 5, position 8 sums rows 5 and
     * 6, and rows without an attached view add 0. Other rows cause no scroll.
     */
    private fun scrollToItemAt(position: Int) {
        if (position < 0) { return}
        val layoutManager = binding.audioList.layoutManager as? LinearLayoutManager
        if (layoutManager == null) return
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        if (position == first) {
            val pView = layoutManager.findViewByPosition(position)
            val pHeight = pView?.height ?: 0
            binding.audioList.smoothScrollBy(0, -pHeight)
        } else if(position == last) {
            if (last <= 0) return
            val pView = layoutManager.findViewByPosition(last - 1)
            val pHeight = pView?.height ?: 0
            binding.audioList.smoothScrollBy(0, -pHeight)
        } else {
            var scrollDist = 0
            if (position - last > 1) {
                for (i in last until position - 1) {
                    val pView = layoutManager.findViewByPosition(i)
                    scrollDist += pView?.height ?: 0
                }
                binding.audioList.smoothScrollBy(0, scrollDist)
            }
        }
    }

    /**
     * The icon is chosen from the state before the flip: while playing it shows play, otherwise
     * pause. The adapter then gets the new state, and starting playback tells other players to
     * stop.
     */
    private fun togglePlay() {
        binding.playButton.setImageResource(
            if (playing) R.drawable.dx_btn_dubbing_play
        else R.drawable.dx_btn_dubbing_pause)
        playing = !playing
        adapter.setPlaying(playing)
        if (playing) {
            Bus.send(MediaPlayMutexEvent(2))
        }
    }

    private fun showProgressDialog() {
        // Replaces any earlier dialog reference, so only the newest dialog can be dismissed later.
        progressDialog = ProgressDialog.show(context, null, getString(R.string.dx_auto_dubbing))
        progressDialog.setCanceledOnTouchOutside(false)
        // The back key can cancel the dialog, but a touch outside it cannot.
        progressDialog.setCancelable(true)
    }

    /**
     * Also observes customRoleLiveData: only true shows the auto switch, while false or null hides
     * it, overriding the fromEdit visibility set in setupViews.
     */
    private fun observeViewModel() {
        binding.viewModel?.apply {
            itemLiveData.observe(this@ProductRoleDubbingFragment, Observer{
                adapter.selectedItem = it
            })
            // Status codes: null does nothing, 0 opens the progress dialog, 3 only unchecks the
            // auto switch. Any other value closes the dialog, reloads the selected tab's role and
            // sends KindEvent(2); value 2 also unchecks the switch.
            statusLiveData.observe(this@ProductRoleDubbingFragment, Observer{
                when(it){
                    null -> {}
                    0 -> {
                        showProgressDialog()
                    }
                    3 -> {
                        binding.autoSwitch.isChecked = false
                    }
                    else -> {
                        if (it == 2) {
                            // 重置开关状态
                            binding.autoSwitch.isChecked = false
                        }
                        progressDialog.dismiss()
                        binding.viewModel?.loadRole(binding.tabLayout.getTabAt(binding.tabLayout.selectedTabPosition)!!.tag.toString())
                        // This fragment's own KindEvent handler then plays the current row and
                        // restyles the tabs without reloading the role.
                        Bus.send(KindEvent(2))
                    }
                }
            })



            // 添加 customRoleLiveData 的观察者
            customRoleLiveData.observe(this@ProductRoleDubbingFragment, Observer {
                // 根据返回值控制 binding.autoSwitch 的可见性
                binding.autoSwitch.visibility = if (it == true) View.VISIBLE else View.INVISIBLE
            })
        }
    }

    private fun subscribeEvents() {
        // A positive duration enables play and tone and may show the tone tip; zero or less
        // disables both.
        Bus.observe<TypeDurationEvent>()
            .subscribe {
                setPlayButtonsEnabled(it.duration)
            }
            .registerInBus(this)
        Bus.observe<TypeEvent>()
            .subscribe {
                // Resets the flag and icon directly, without calling adapter.setPlaying as
                // togglePlay does.
                if (it.type == 1) {
                    playing = false
                    binding.playButton.setImageResource(R.drawable.dx_btn_dubbing_play)
                }
            }
            .registerInBus(this)


        Bus.observe<RoleEvent>()
            .subscribe {
                // Loads the role named by the event; the tab selection is left unchanged.
                binding.viewModel?.loadRole(it.role)
            }
            .registerInBus(this)

        Bus.observe<KindEvent>()
            .subscribe {
                if(it.type == 2){
                    adapter.playCurrent()
                    updateTabs(binding.tabLayout.selectedTabPosition, false)
                }
            }
            .registerInBus(this)


        // 订阅 MediaPlayMutexEvent 事件，暂停当前编辑页面音频
        Bus.observe<MediaPlayMutexEvent>()
            .subscribe {
                // Audio started anywhere else, meaning any type but 2, pauses this fragment's
                // playback.
                if (it.type != 2 && playing) {
                    togglePlay()
                }
            }
            .registerInBus(this)

    }

    private fun loadInitialData() {
        // Styles the tabs with the first one selected and loads its role; with no segments there
        // are no tabs, so nothing loads.
        updateTabs(0, true)
        // 只有在不是fromEdit的情况下才调用refreshCustomRoleFlag
        if (!fromEdit) {
            // Fills customRoleLiveData, which can show or hide the auto switch.
            binding.viewModel?.refreshCustomRoleFlag()
        }
    }

    /**
     * Restyles every tab from its role's end type. Tabs must have a custom view made by
     * createTabView. The role is loaded only for the selected index and only when setRole is true.
     */
    private fun updateTabs(selectedIndex: Int, setRole: Boolean) {
        for (i in 0 until binding.tabLayout.tabCount) {
            binding.tabLayout.getTabAt(i)?.let { tab ->
                val view = tab.customView!!
                val tvName = view.findViewById<View>(R.id.tab_role_dubb_tv_name) as TextView
                val ivIc = view.findViewById<View>(R.id.tab_role_dubb_iv_ic) as ImageView
                val role = tab.tag.toString()
                val endType = getTabType(role)

                if (i == selectedIndex) {
                    tab.select()
                    updateTabStyle(tvName, ivIc, true, endType)
                    if (setRole) {
                        binding.viewModel?.loadRole(role)
                    }
                } else {
                    updateTabStyle(tvName, ivIc, false, endType)
                }
            }
        }
    }

    private fun updateTabStyle(
        tv: TextView,
        iv: ImageView,
        selected: Boolean,
        endType: Int
    ) {
        if (selected) {
            tv.setTextColor(context!!.resources.getColor(R.color.dx_fc19))
            // endType 0 and 1 each show their own icon, and 3, which getTabType returns for a role
            // without a segment, hides it; any other value leaves the icon view as it was.
            when (endType) {
                0 -> {
                    iv.visibility = View.VISIBLE
                    iv.setImageResource(R.drawable.dx_ic_selected_dub_all)
                }
                1 -> {
                    iv.visibility = View.VISIBLE
                    iv.setImageResource(R.drawable.dx_ic_selected_dub_part)
                }
                3 -> iv.visibility = View.GONE
            }
        } else {
            tv.setTextColor(context!!.resources.getColor(R.color.dx_fc17))
            when (endType) {
                0 -> {
                    iv.visibility = View.VISIBLE
                    iv.setImageResource(R.drawable.dx_ic_unselected_dub_all)
                }
                1 -> {
                    iv.visibility = View.VISIBLE
                    iv.setImageResource(R.drawable.dx_ic_unselected_dub_part)
                }
                3 -> iv.visibility = View.GONE
            }
        }
    }

    private fun getTabType(role: String): Int {
        // Uses the first segment whose role matches, or 3 when no segment matches.
        return workCompound.audio.getSegments().firstOrNull { it.role == role }?.endType ?: 3
    }

    private fun setPlayButtonsEnabled(duration: Int) {
        binding.playButton.setImageResource(R.drawable.dx_btn_dubbing_play_selector)
        binding.playButton.isEnabled = duration > 0
        binding.toneButton.isEnabled = duration > 0
        if (duration > 0) {
            showChangeToneTip()
        }
    }

    private fun showDubbingTip() {
        // The tip is shown at most once: the count rises before display, so it counts even if
        // layout never completes.
        if (AppHelper.getCount("KEY_SP_DUBBING_TIP_TIMES") > 0) {
            return
        }
        AppHelper.incrementCount("KEY_SP_DUBBING_TIP_TIMES")

        // 添加布局监听器，确保在布局完成后再执行 showTip 方法
        binding.startButton.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 移除布局监听器，避免重复回调
                binding.startButton.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // 延迟显示提示
                val delayTime = if (homeQuickOperate) 800L else 50L
                // The delay is 800 ms in quick-operate mode and 50 ms otherwise; the listener
                // removes itself first so the tip is posted once.
                binding.startButton.postDelayed({
                    showTip(
                        binding.startButton, R.drawable.dx_product_edit_tip_dubbing, true,
                        resources.getDimension(R.dimen.dx_dubbing_tip1_x).toInt(),
                        resources.getDimension(R.dimen.dx_dubbing_tip1_y).toInt()
                    )
                }, delayTime)
            }
        })
    }

    private fun showChangeToneTip() {
        if (AppHelper.getCount("CHANGE_TONE_TIPS_TIMES") > 0) {
            return
        }
        // Counted before display, like the dubbing tip, so it appears at most once.
        AppHelper.incrementCount("CHANGE_TONE_TIPS_TIMES")
        showTip(
            binding.toneButton, R.drawable.dx_product_edit_tip_change_tone, true,
            resources.getDimension(R.dimen.dx_dubbing_change_tone_tip_x).toInt(),
            resources.getDimension(R.dimen.dx_dubbing_change_tone_tip_y).toInt()
        )
    }

    private fun showTip(
        anchorView: View?,
        iconRes: Int,
        dismissOnTouchOutside: Boolean,
        x: Int,
        y: Int
    ) {
        val imageView = ImageView(context).apply {
            setImageResource(iconRes)
        }

        // If build returns null, no tip is shown.
        PopupTip.PopupTipBuilder(context)
            .setView(imageView)
            .setDismissOnTouchOutside(dismissOnTouchOutside)
            .build()
            ?.showAsDropDown(anchorView, x, y)
    }

    /**
     * Returns the ViewModel created in onCreateView, so it is only valid after the view exists.
     */
    override fun createViewModel(): BaseWorkViewModel? {
        return binding.viewModel
    }

    /**
     * Leaving the screen stops playback and resets the play icon.
     */
    override fun onPause() {
        super.onPause()
        if (playing) {
            togglePlay()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops every subscription registered with registerInBus(this) in subscribeEvents, then
        // lets the adapter free its resources.
        Bus.unregister(this)
        adapter.release()
    }

    /**
     * A denial never reaches here, so the flag stays false and recording stays blocked.
     */
    override fun onPermissionGranted(requestCode: Int) {
        if (requestCode == RECORD_AUDIO_REQUEST_CODE) {
            audioPermissionGranted = true
        }
    }
}
