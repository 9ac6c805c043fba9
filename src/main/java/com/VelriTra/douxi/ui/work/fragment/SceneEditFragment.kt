/*
 * Shows one scene of a script as a vertical list of dialog lines and lets the user reorder, edit,
 * move and delete them. A data-bound SceneEditViewModel holds the scene and is driven by a
 * ScriptDialogAdapter, an ItemTouchHelper for dragging and a popup edit menu. LiveData events from
 * the view model open a time picker or input fragments for the recap and the place. RxBus events
 * filtered by this fragment's scene index resize and scroll the scroll container while an input
 * sheet is open, and refresh the list after a role download. A Handler message clears the
 * adapter's selection highlight 600 ms after the popup closes, and resetAdapter cancels that
 * message before it sets a new highlight.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.VelriTra.base.widget.popup.PopupTip
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.script.DialogType
import com.VelriTra.douxi.core.work.script.ScriptDialog
import com.VelriTra.douxi.databinding.FragSceneEditBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.base.customview.BottomDialog
import com.VelriTra.douxi.ui.helper.ScriptUtils
import com.VelriTra.douxi.ui.work.activity.ScriptEditActivity
import com.VelriTra.douxi.ui.work.adapter.ScriptDialogAdapter
import com.VelriTra.douxi.ui.work.customview.SwipeItemLayout
import com.VelriTra.douxi.ui.work.event.DialogDeleteEvent
import com.VelriTra.douxi.ui.work.event.RoleResourceDownloadEvent
import com.VelriTra.douxi.ui.work.event.SceneIndexEvent
import com.VelriTra.douxi.ui.work.event.ScriptInputEvent
import com.VelriTra.douxi.ui.work.event.TipSceneEvent
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import com.VelriTra.douxi.ui.work.model.SceneEditViewModel
import com.VelriTra.douxi.utils.DensityUtils
import com.VelriTra.douxi.utils.NetworkTools
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

/**
 *剧本编辑场景页面
 */
class SceneEditFragment : BaseWorkFragment(),AnkoLogger {

    /**
     * Assigned in onCreateView; createViewModel and every later member read it, so none of them
     * may run before the view is inflated.
     */
    private lateinit var viewDataBinding: FragSceneEditBinding
    /**
     * Holds the popup built by the most recent showEditMenu call, so the click listener and the
     * dismiss listener act on that popup.
     */
    private var windowTip: PopupWindow? = null
    /**
     * notifyIfReady acts only when both flags are true, so whichever of onViewCreated and
     * setUserVisibleHint(true) runs second sends the tip.
     */
    private var viewCreated: Boolean = false//用户可见提示标志符
    private var userVisible: Boolean = false//用户可见提示标志符
    /**
     * Pixel gap used both as the divider height and, per item, in computeScrollOffset, so the
     * measured offset matches the gaps that are drawn.
     */
    private val itemSpace = DensityUtils.dp2px(context, 11f)
    /**
     * Handles only MSG_REFRESH_SCENE, which clears the selection highlight that resetAdapter or
     * the popup menu set.
     */
    private val sceneHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                MSG_REFRESH_SCENE -> {
                    dialogAdapter?.clearSelection()
                }
            }
        }
    }

    /**
     * Read from the arguments on every access. It falls back to 0 when there are no arguments or
     * the key is missing.
     */
    private val sceneIndex: Int
        get() = arguments?.getInt("KEY_SCENE_INDEX") ?: 0

    /**
     * Returns the bound view model, which is null until onCreateView has set it.
     */
    override fun createViewModel(): BaseWorkViewModel? {
        return viewDataBinding.viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewDataBinding = FragSceneEditBinding.inflate(inflater, container, false)
        // The view model comes from the shared factory and is stored on the binding, and every
        // model call in this fragment goes through the binding.
        viewDataBinding.viewModel = ViewModelFactory.getInstance(activity!!.application)
                .create(SceneEditViewModel::class.java)
        return viewDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        info("onViewCreated")
        //初始化场景
        viewDataBinding.viewModel?.selectScene(sceneIndex)
        //初始化ItemList
        val rvDialogs = viewDataBinding.rvDialogs
        val activity = activity!!
        rvDialogs.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // A transparent divider of itemSpace height, also drawn after the last item, so the list
        // shows only even spacing between lines.
        rvDialogs.addItemDecoration(HorizontalDividerItemDecoration
                .Builder(activity)
                .colorResId(R.color.transparent)
                .size(itemSpace)
                .showLastDivider()
                .build())
        // Dispatches on the id of the clicked child view. Clicks that arrive without a dialog
        // object are ignored.
        dialogAdapter = ScriptDialogAdapter(activity!!, workCompound.dataStore, object : BindRecyclerViewAdapter.OnItemClickListener<ScriptDialog> {
            override fun onItemClick(view: View, position: Int, dialog: ScriptDialog?) {
                dialog?.let {
                    when (view.getId()) {
                        R.id.avatar -> {
                            (context as ScriptEditActivity).onRoleSelected(it.role ?: "")
                        }
                        R.id.item_sctipt_rl_info -> {
                            showScriptInput(position, it)
                        }
                        // Highlights the row before the menu opens. Dismissing the menu schedules
                        // the delayed clear of that highlight.
                        R.id.more -> {
                            resetAdapter(position)
                            showEditMenu(view, position, it)
                        }
                        R.id.item_script_eidt_btn_delete -> {
                            deleteDialog(it)
                        }
                    }
                }
            }
        })
        rvDialogs.adapter = dialogAdapter
        //初始化拖拽ItemTouchHelper
        val itemTouchCallback = object : ItemTouchHelper.Callback() {

            // Allows vertical dragging only. The swipe flags are 0, so this helper never swipes;
            // sideways swipe comes from the SwipeItemLayout touch listener.
            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP.or(ItemTouchHelper.DOWN), 0)
            }

            // The model is moved one adjacent step at a time. Dragging from 1 to 4 calls
            // moveDialog(1,2), (2,3) and (3,4); dragging from 4 to 1 calls (4,3), (3,2) and (2,1).
            // The adapter then gets a single notifyItemMoved(from, to).
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val from = viewHolder?.adapterPosition ?: 0
                val to = target?.adapterPosition ?: 0
                if (from < to) {
                    // moved down
                    for (i in from until to) {
                        viewDataBinding.viewModel?.moveDialog(i, i + 1)
                    }
                } else {
                    // moved up
                    for (i in from downTo to + 1) {
                        viewDataBinding.viewModel?.moveDialog(i, i - 1)
                    }
                }
                dialogAdapter?.notifyItemMoved(from, to)
                return true
            }

            // Styles the row as selected while it is dragged or swiped, and clearView removes the
            // style.
            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    dialogAdapter?.applySelectionStyle(viewHolder, true)
                }
                super.onSelectedChanged(viewHolder, actionState)
            }

            // Runs once when the drop ends, so notifySceneChanged fires once per drag and not once
            // for each step in onMove.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                dialogAdapter?.applySelectionStyle(viewHolder, false)
                viewDataBinding.viewModel?.notifySceneChanged()
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        }
        itemTouchHelper = ItemTouchHelper(itemTouchCallback)
        itemTouchHelper?.attachToRecyclerView(viewDataBinding.rvDialogs)
        viewDataBinding.rvDialogs.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context))
        //观察数据更新
        viewDataBinding.viewModel?.updateEvent?.observe(this, Observer {
            viewDataBinding.viewModel?.loadTimes()
        })
        // Builds two parallel arrays: times holds each entry's index and ends with -1 for the
        // "none" label. For example, three entries give times [0,1,2,-1] and four labels, the last
        // of them dx_times_none. An entry with a null value throws at the !! below.
        viewDataBinding.viewModel?.sceneTimes?.observe(this, Observer { list -> val it = list ?: return@Observer
            val times = IntArray(it.size + 1)
            val timeValues = ArrayList<String>()
            var i = 0
            for (configInfo in it) {
                times[i] = i
                timeValues.add(configInfo.value!!)
                i++
            }
            times[it.size] = -1
            timeValues.add(resources.getString(R.string.dx_times_none))
            showTimesPicker(times, timeValues.toTypedArray())
        })
        // Opens the recap input for this scene with dialog index -1 and the scene's current
        // description filled in.
        viewDataBinding.viewModel?.sceneEvent?.observe(this, Observer {
            val work = workCompound.workId
            val scene = viewDataBinding.viewModel?.scene
            ScriptInputFragment.FACTORY.newRecapInstance(work, sceneIndex, -1, scene?.description)
                    .show(fragmentManager, "ScriptInputFragment.createRecapInput")
        })
        // Opens the place input for this scene, filled in from the text that tvPlace shows now.
        viewDataBinding.viewModel?.dialogEvent?.observe(this, Observer {
            val work = workCompound.workId
            ScriptInputFragment.FACTORY.newPlaceInstance(work, sceneIndex, viewDataBinding.tvPlace.text?.toString())
                    .show(fragmentManager, "ScriptInputFragment.createPlaceInput")
        })
        // Set only after all observers are attached, and then checked at once in case the fragment
        // is already visible.
        viewCreated = true
        notifyIfReady()
        //Rx事件注册
        subscribeEvents()
    }

    /**
     * Sends TipSceneEvent(0) only for the first scene and only once the view exists and the user
     * has seen the fragment. Neither flag is ever reset, so each later call that finds both set
     * sends the event again.
     */
    fun notifyIfReady() {
        if (viewCreated && userVisible) {
            //剧本编辑第一幕
            if (sceneIndex == 0) {
                Bus.send(TipSceneEvent(0))
            }
        }
    }

    /**
     * The first resume follows onViewCreated, which has just bound the list, so only later resumes
     * rebind all rows. The image mode is updated on every resume from the current network state.
     */
    private var firstResume: Boolean = true
    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
        } else {
            viewDataBinding.rvDialogs.adapter?.notifyDataSetChanged()
        }
        dialogAdapter?.setUseRemoteImage(NetworkTools.isNetworkAvailable(context))
    }

    /**
     * Only a true hint sets the flag; a false hint leaves userVisible as it was.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            userVisible = true
            notifyIfReady()
        }
    }

    /**
     * The popup is anchored below the "more" view, shifted by the dimension offsets. Move up and
     * move down shift the adapter's highlight along with the model move, so the highlight stays on
     * the moved line. Every click dismisses the popup, and dismissal schedules the delayed clear
     * of the highlight.
     */
    private fun showEditMenu(more: View, position: Int, dialog: ScriptDialog) {
        windowTip = PopupTip.PopupTipBuilder(activity)
                .setLayout(R.layout.pop_edit_script_dialog)
                .setFocusable(true)
                .setClickableIds(R.id.item_edit, R.id.item_move_up, R.id.item_move_down, R.id.item_delete)
                .setOnClickListener(View.OnClickListener {
                    when (it.getId()) {
                        R.id.item_edit ->
                            showScriptInput(position, dialog)
                        R.id.item_move_up -> {
                            dialogAdapter?.selectPrevious()
                            viewDataBinding.viewModel?.moveUpDialog(dialog)
                        }
                        R.id.item_move_down -> {
                            dialogAdapter?.selectNext()
                            viewDataBinding.viewModel?.moveDownDialog(dialog)
                        }
                        R.id.item_delete -> {
                            dialogAdapter?.clearSelection()
                            deleteDialog(dialog)
                        }
                    }
                    windowTip?.dismiss()
                })
                .build()
        windowTip?.setOnDismissListener {
            scheduleAdapterRefreshDelayed()
        }
        windowTip?.showAsDropDown(more, resources.getDimension(R.dimen.dx_pop_dialog_tip_xoff).toInt(),
                resources.getDimension(R.dimen.dx_pop_dialog_tip_yoff).toInt())
    }

    /**
     * Removes the line from the model and then broadcasts DialogDeleteEvent so that other
     * listeners can react to the deletion.
     */
    private fun deleteDialog(dialog: ScriptDialog) {
        viewDataBinding.viewModel?.removeDialog(dialog)
        Bus.send(DialogDeleteEvent())
    }

    /**
     * Aside lines are recognised by comparing type with the ASIDE ordinal and are edited without a
     * role. Any other type needs a non-null role, or the !! throws.
     */
    private fun showScriptInput(position: Int, dialog: ScriptDialog) {
        if (dialog.type == DialogType.ASIDE.ordinal) {
            val workId = workCompound.workId
            ScriptInputFragment.FACTORY.newAsideInstance(workId, sceneIndex, position, dialog.content)
                    .show(fragmentManager, "ScriptInputFragment.createAsideInput")
        } else {
            val workId = workCompound.workId
            ScriptInputFragment.FACTORY.newRoleInstance(workId, dialog.role!!, sceneIndex, position, dialog.content)
                    .show(fragmentManager, "ScriptInputFragment.createRoleInput")
        }
    }

    /**
     * A clicked view whose id is -1 clears the time to an empty string. Any other id is looked up
     * in times to find its label, so with times [0,1,2,-1] the id 2 picks timeValues[2].
     */
    private fun showTimesPicker(times: IntArray, timeValues: Array<String>) {
        bottomDialog = BottomDialog(context, times, timeValues)
        bottomDialog.setOnItemClickListener(object : BottomDialog.OnItemClickListener {
            override fun onItemClick(dialog: BottomDialog, view: View) {
                viewDataBinding.viewModel?.setSceneTime(if (view.id == -1) "" else timeValues[times.indexOf(view.id)])
            }
        })
        bottomDialog.show()
    }

    /**
     * Each subscription is registered under this fragment, dropped in onDestroyView and ignores
     * events for other scenes.
     */
    private fun subscribeEvents() {
        Bus.observe<SceneIndexEvent>()
                .subscribe {
                    if (it.sceneIndex == sceneIndex)
                        scrollDown()
                }
                .registerInBus(this)
        Bus.observe<ScriptInputEvent>()
                .subscribe { it ->
                    if (it.sceneIndex == sceneIndex) {
                        // Event types 0 and 2 change the layout and any other type scrolls to the
                        // top. With relayout, the container shrinks to reservedHeight; a new line
                        // (index below 0) scrolls to the bottom, while an existing line is
                        // scrolled into view and highlighted. Without relayout, the container gets
                        // full height back and returns to the saved offset, and the highlight is
                        // cleared later.
                        if (it.eventType == 2 || it.eventType == 0) {
                            if (it.relayout) {
                                //平铺显示
                                reservedHeight = ScriptUtils.getChatListHeight(activity!!, workCompound.script.getSceneCount(), it.height, it.dialogIndex >= 0)
                                viewDataBinding.sceneEditSv.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        reservedHeight)
                                if (it.dialogIndex < 0) {
                                    scrollDown()
                                } else {
                                    scrollOffset = computeScrollOffset(it.dialogIndex)
                                    scrollContentTo(scrollOffset)
                                    resetAdapter(it.dialogIndex)
                                }
                            } else {
                                viewDataBinding.sceneEditSv.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT)
                                if (it.dialogIndex >= 0) {
                                    scrollContentTo(scrollOffset)
                                    scheduleAdapterRefreshDelayed()
                                }
                            }
                        } else {
                            scrollContentTo(0)
                        }
                    }
                }
                .registerInBus(this)
        // Rebinds every row once a role resource download reports 100, so the downloaded assets
        // are shown.
        Bus.observe<RoleResourceDownloadEvent>()
                .subscribe { it ->
                    if (it.progress == 100)
                        viewDataBinding.rvDialogs.adapter?.notifyDataSetChanged()
                }
                .registerInBus(this)
    }

    /**
     * The last height from ScriptUtils, which computeScrollOffset subtracts. scrollOffset is kept
     * so that closing the input returns to the position used while it was open.
     */
    private var reservedHeight: Int = 0
    private var scrollOffset: Int = 0
    /**
     * Cancels any pending clear first, or that queued message could wipe the new highlight.
     */
    private fun resetAdapter(position: Int) {
        sceneHandler.removeMessages(MSG_REFRESH_SCENE)
        dialogAdapter?.clearSelection()
        dialogAdapter?.setSelectedPosition(position)
    }

    private fun scheduleAdapterRefreshDelayed() {
        sceneHandler.sendEmptyMessageDelayed(MSG_REFRESH_SCENE, 600)
    }

    private fun scrollDown() {
        // Posted so that the scroll runs after layout has applied the new container height.
        viewDataBinding.sceneEditSv.post { viewDataBinding.sceneEditSv.fullScroll(View.FOCUS_DOWN) }
    }

    private fun scrollContentTo(y: Int) {
        viewDataBinding.sceneEditSv.postDelayed({ viewDataBinding.sceneEditSv.scrollTo(0, y) }, 10)
    }

    /**
     * Adds up the height of each row after index plus itemSpace, then subtracts that sum and
     * reservedHeight from the height of sceneEditCl. For example, a height of 2000, a reserved
     * height of 800 and two following rows of 150 give 2000-800-322=878. Each following row needs
     * a laid-out view, or the !! throws.
     */
    private fun computeScrollOffset(index: Int): Int {
        var childHeight = 0
        for (i in index + 1 until viewDataBinding.rvDialogs.adapter!!.itemCount) {
            childHeight += viewDataBinding.rvDialogs.layoutManager!!.findViewByPosition(i)!!.height + itemSpace
        }
        return viewDataBinding.sceneEditCl.height - reservedHeight - childHeight
    }

    /**
     * Drops the subscriptions made in subscribeEvents, which onViewCreated makes again for each
     * new view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Bus.unregister(this)
    }

    companion object {
        const val MSG_REFRESH_SCENE = 101

        /**
         * The base class builds the fragment with the work id, and then the scene index is added
         * to its arguments. If no arguments bundle exists, putInt is skipped and sceneIndex reads
         * 0.
         */
        @JvmStatic
        fun newInstance(work: Long, sceneIndex: Int): SceneEditFragment {
            val fm = BaseWorkFragment.newInstance(work, SceneEditFragment::class) as SceneEditFragment
            fm.arguments?.putInt("KEY_SCENE_INDEX",sceneIndex)
            return fm
        }
    }

    /**
     * Assigned in showTimesPicker, so it must not be read before the first picker is shown.
     */
    private lateinit var bottomDialog: BottomDialog
    /**
     * Created in onViewCreated. Before that it is null, and the safe calls on it do nothing.
     */
    private var dialogAdapter: ScriptDialogAdapter? = null
    private var itemTouchHelper: ItemTouchHelper? = null

}
