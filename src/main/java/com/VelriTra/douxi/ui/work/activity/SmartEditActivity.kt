/*
 * Drives a script-editing screen where an adapter-backed list of text items is edited above a row
 * of five quick-input tabs and a role or face panel. Adapter callbacks send item texts to the view
 * model and step the tips. Tab clicks pass through handleTabClick, selectTab and applyTabState,
 * which push the tab to the view model and record it in pendingTab. Keyboard callbacks store
 * panelHeight and resize the scroll view, minus the popup height for the pending tab.
 * onWorkCompoundReady rebuilds the list later, and the apply button either opens the script editor
 * or returns a result.
 */
package com.VelriTra.douxi.ui.work.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.databinding.ActSmartEditBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.base.customview.CustomAlertDialog
import com.VelriTra.douxi.ui.helper.ScriptUtils
import com.VelriTra.douxi.ui.work.adapter.SmartEditAdapter
import com.VelriTra.douxi.ui.work.model.SmartEditViewModel
import com.VelriTra.douxi.utils.PrefsHelper
import com.VelriTra.douxi.utils.ToastHelper
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

class SmartEditActivity : SmartEditTipActivity() {

    /**
     * Set once in onCreate; several handlers read its viewModel with !!, so the binding must have
     * been given one there.
     */
    private lateinit var mViewDataBinding: ActSmartEditBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        updateHideOnTouchEnabled(false)
        mViewDataBinding = ActSmartEditBinding.inflate(layoutInflater).apply {
            viewModel =
                    ViewModelFactory.getInstance(application).create(SmartEditViewModel::class.java)
        }

        setContentView(mViewDataBinding.root)

        // Must come after setContentView, because every setup step looks views up by id.
        maybeShowGuide()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after super.onPostCreate, so any title set before this point is replaced by an
        // empty one.
        findViewById<Toolbar>(R.id.toolbar).title = ""
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.yf_btn_close_black)
    }

    private fun maybeShowGuide() {
        val ctx = this

        //输入框
        smartEditAdapter = SmartEditAdapter(ctx).apply {
            setListener(object : SmartEditAdapter.OnSmartEditListener {

                // Every text change resends all adapter texts to the view model as face names,
                // then moves on to the second tip.
                override fun onTextChanged() {
                    //提交时，重置脸部列表
                    mViewDataBinding.viewModel?.setFaceNames(smartEditAdapter.getTexts())

                    showSecondTip()
                }

                override fun onFirstTextChanged(place: String) {
                    showFirstTip(place)
                }

                // Goes through selectTab, not handleTabClick, so the adapter's reported type is
                // shown without being written back through updateItemType.
                override fun onTypeChanged(type: Int) {
                    selectTab(type)
                }

                override fun onContentEdited() {
                    showThirdTip()
                }

                override fun onEditorDone() {
                    dismissTip()
                }
            })
        }
        findViewById<RecyclerView>(R.id.act_smart_edit_rv).apply {
            layoutManager = LinearLayoutManager(ctx)
            adapter = smartEditAdapter
        }

        //应用
        findViewById<TextView>(R.id.act_smart_edit_tv_complete).setOnClickListener {
            // Code 0 leaves the screen, while 1 and 2 show the scene or role limit dialog. Any
            // other value does nothing and the screen stays open.
            when (mViewDataBinding.viewModel!!.applyPreview(smartEditAdapter.itemList)) {
                0 -> {
                    //跳转脚本编辑页
                    if (workId == -1L) {
                        startActivity<ScriptEditActivity>(
                            "KEY_WORK_ID" to workCompound.position,
                            "KEY_SCRIPT_FROM_TYPE" to 5
                        )
                    } else {

                        //返回结果给上一页面
                        val i = Intent()
                        setResult(102, i)
                    }
                    finish()
                }

                1 -> showTipDialog(
                    R.string.dx_scene_count_limit_hint,
                    "2",
                    this.resources.getColor(R.color.dx_fc23),
                    9
                )

                2 -> showTipDialog(
                    R.string.dx_role_count_limit_hint,
                    "3",
                    this.resources.getColor(R.color.dx_fc23),
                    9
                )
            }
        }

        //快捷输入，tab序号：0 剧本标题，1 回顾，2 角色，3 对白，4 插入脸部
        findViewById<ImageView>(R.id.act_smart_edit_iv_change_tab).setOnClickListener {
            showFourthTip()
        }
        findViewById<TextView>(R.id.act_smart_edit_tv_scene_title).setOnClickListener {
            handleTabClick(0)
        }
        findViewById<TextView>(R.id.act_smart_edit_tv_recap).setOnClickListener {
            handleTabClick(1)
        }
        findViewById<TextView>(R.id.act_smart_edit_tv_role).setOnClickListener {
            handleTabClick(2)
        }
        findViewById<TextView>(R.id.act_smart_edit_tv_dialog).setOnClickListener {
            handleTabClick(3)
        }
        findViewById<TextView>(R.id.act_smart_edit_tv_insert_face).setOnClickListener {
            handleTabClick(4)
        }
        findViewById<ImageView>(R.id.act_smart_edit_iv_tip_close).setOnClickListener {
            //关闭后，不再提示
            PrefsHelper.setBoolean("sp_smart_edit_scene_title_tips", false)
            applyTabState(-1)
        }

        //角色列表
        roleAdapter = BindRecyclerViewAdapter(
            ctx, R.layout.dx_item_smart_edit_role,
            48, object : BindRecyclerViewAdapter.OnItemClickListener<String> {
                // Dismisses the second tip and hands the tapped role name to the adapter; the item
                // is expected to be non-null.
                override fun onItemClick(view: View, position: Int, item: String?) {
                    dismissSecondTip()
                    smartEditAdapter.setRoleName(item!!)
                }
            })
        findViewById<RecyclerView>(R.id.act_smart_edit_rv_role).adapter = roleAdapter

        //脸部列表
        findViewById<RecyclerView>(R.id.act_smart_edit_rv_face).layoutManager =
            GridLayoutManager(ctx, 2, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.act_smart_edit_rv_face).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(ctx)
                .colorResId(R.color.transparent)
                .size(this.resources.getDimensionPixelSize(R.dimen.dx_smart_face_divider_h))
                .build()
        )
        faceAdapter = BindRecyclerViewAdapter(
            ctx, R.layout.dx_item_smart_edit_face,
            11, object : BindRecyclerViewAdapter.OnItemClickListener<String> {
                override fun onItemClick(view: View, position: Int, item: String?) {
                    smartEditAdapter.insertFace(item!!)
                }
            })
        findViewById<RecyclerView>(R.id.act_smart_edit_rv_face).adapter = faceAdapter

        //默认不选中任何tab
        selectTab(-1)
    }

    override fun getAnchorLayout(): LinearLayout {
        //提示展示在角色栏
        return findViewById(R.id.act_smart_edit_ll_roles)
    }

    /**
     * While the adapter reports its first item selected, a click never switches tabs. If the
     * scene-title tip was closed and a tab other than 0 is tapped, only the view model goes back
     * to 0, and the layout is resized if the keyboard height is known; the tab views keep their
     * old state. Otherwise the tab is selected and the adapter's item type follows it.
     */
    private fun handleTabClick(type: Int) {
        if (smartEditAdapter.isFirstSelected) {
            //有提示剧本标题
            val hasSceneTitle = PrefsHelper.getBooleanOrDefault("sp_smart_edit_scene_title_tips", true)

            if (type != 0 && !hasSceneTitle) {
                // 回到剧本标题
                mViewDataBinding.viewModel?.setSelectedTab(0)

                if (panelHeight > 0) {
                    pendingTab = 0
                    updateLayoutHeight(pendingTab, panelHeight)
                }
            }
        } else {
            selectTab(type)
            smartEditAdapter.updateItemType(type)
        }
    }

    private var selectedTab = -1

    /**
     * showFourthTip steps from selectedTab, while the layout uses pendingTab. applyTabState can
     * later set pendingTab to -1 while selectedTab keeps this type.
     */
    private fun selectTab(type: Int) {

        selectedTab = type

        findViewById<TextView>(R.id.act_smart_edit_tv_scene_title).isSelected =
            type == 0
        findViewById<TextView>(R.id.act_smart_edit_tv_recap).isSelected =
            1 == type
        findViewById<TextView>(R.id.act_smart_edit_tv_role).isSelected =
            2 == type
        findViewById<TextView>(R.id.act_smart_edit_tv_dialog).isSelected =
            3 == type
        findViewById<TextView>(R.id.act_smart_edit_tv_insert_face).isSelected =
            4 == type

        applyTabState(type)
    }

    //当前生效的tab，面板高度可用时应用到布局
    private var pendingTab: Int = -1

    /**
     * 应用选中整体布局状态改变
     */
    private fun applyTabState(type: Int) {

        // Set before the branch so the resize below and later keyboard callbacks use this tab;
        // branch 0 may still clear it.
        pendingTab = type

        when (pendingTab) {
            2 -> {
                mViewDataBinding.viewModel?.setSelectedTab(2)

                //同步角色
                mViewDataBinding.viewModel?.setFaceNames(smartEditAdapter.getTexts())
            }

            // Faces load only while faceTags is empty. A non-empty result is added, while an empty
            // or null one resets to no tab and shows a toast.
            4 -> {
                mViewDataBinding.viewModel?.setSelectedTab(4)

                //未读取过脸部
                if (mViewDataBinding.viewModel!!.faceTags.isEmpty()) {

                    //加载
                    mViewDataBinding.viewModel!!.getFaceListObservable().subscribe(Consumer<List<String>> {
                        if (null != it && it.isNotEmpty()) {

                            mViewDataBinding.viewModel!!.addFaceTags(it)

                        } else {
                            //恢复为未选中
                            applyTabState(-1)

                            ToastHelper.getInstance(this).showResId(R.string.dx_no_face_hint)
                        }
                    })
                }
            }

            0 -> {

                // Tab 0 stays active only while the scene-title tip is enabled, which is the
                // default. After the tip is closed, choosing tab 0 leaves pendingTab at -1.
                val hasTip: Boolean = PrefsHelper.getBooleanOrDefault("sp_smart_edit_scene_title_tips", true)
                if (hasTip) {
                    mViewDataBinding.viewModel?.setSelectedTab(0)
                } else {
                    //不再提示时，取消选中
                    mViewDataBinding.viewModel?.setSelectedTab(-1)
                    pendingTab = -1
                }
            }

            else -> {
                // Tabs 1, 3 and -1 all clear the view model tab.
                mViewDataBinding.viewModel?.setSelectedTab(-1)
            }
        }

        //面板高度已知时，直接应用高度
        if (panelHeight > 0) {
            updateLayoutHeight(pendingTab, panelHeight)
        }
    }

    //选中下一个tab
    private fun showFourthTip() {
        // With nothing selected there is nothing to step from. Otherwise the next type goes
        // through handleTabClick, so the first-item rule applies there too.
        if (selectedTab == -1) {
            return
        }
        handleTabClick(mViewDataBinding.viewModel!!.nextTabType(selectedTab))
    }

    /**
     * The first argument is the message resource, and the next three go to setHighlight in order.
     * The dialog has a single button whose listener does nothing.
     */
    private fun showTipDialog(colorResId: Int, color: String, color2: Int, titleId: Int) {
        val dialog = CustomAlertDialog.AlertDialogBuilder(this)
            .setMessage(colorResId)
            .setHighlight(color, color2, titleId)
            .setPositiveText(R.string.dx_got_it)
            .setCancelable(true)
            .setPositiveClickListener(EmptyClickListener)
            .build()
        dialog.show()
    }

    override fun onWorkCompoundReady(workCompound: WorkCompound) {
        super.onWorkCompoundReady(workCompound)

        // This 10 ms delay is shorter than the 50 ms one below. When both run on the same looper,
        // the list is rebuilt before selectLast runs.
        val checkRunnable = Runnable {
            mViewDataBinding.viewModel!!.workCompound = workCompound
            smartEditAdapter.replaceItems(mViewDataBinding.viewModel!!.buildPreviewItems().toMutableList())
        }
        Handler().postDelayed(checkRunnable, 10)

        findViewById<NestedScrollView>(R.id.act_smart_edit_sv).postDelayed({
            smartEditAdapter.selectLast()

            //滚动到底部
            findViewById<NestedScrollView>(R.id.act_smart_edit_sv).fullScroll(View.FOCUS_DOWN)
        }, 50)
    }

    //记录面板高度
    private var panelHeight = 0

    override fun onKeyboardHeightChanged(h: Int) {
        // Stored so later tab changes can resize without waiting for another keyboard event.
        panelHeight = h

        updateLayoutHeight(pendingTab, panelHeight)
    }

    /**
     * Example: if ScriptUtils yields 900 px and the popup for the tab is 300 px, the scroll view
     * gets 600 px below the divider. A null view model counts as a popup height of 0. The new
     * params drop the bottom constraint that onKeyboardHidden sets.
     */
    private fun updateLayoutHeight(type: Int, h: Int) {
        val inputHeight = ScriptUtils.getSmartInputListHeight(this, h)
        val tipHeight = mViewDataBinding.viewModel?.getPopupHeight(this, type) ?: 0
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, inputHeight - tipHeight)
        params.topToBottom = R.id.act_smart_edit_divider
        findViewById<NestedScrollView>(R.id.act_smart_edit_sv).layoutParams = params
    }

    private fun adjustListPadding(inputHeight: Int) {
        val count = smartEditAdapter.itemCount
        if (count == 1) {
            val first = smartEditAdapter.getItem(0)
            //内容为空
            if (first?.content.isNullOrEmpty()) {
                val paddingTop = this.resources.getDimensionPixelSize(R.dimen.dx_smart_rv_padding_top)
                smartEditAdapter.setFocusPosition(inputHeight - paddingTop)
            }
        }
    }

    override fun onKeyboardHidden() {
        super.onKeyboardHidden()

        // A value of 0 stops tab changes from resizing until a keyboard height arrives again.
        // Height 0 with top and bottom constraints makes the scroll view fill the space between
        // the divider and the tab row.
        panelHeight = 0
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
            0)
        params.topToBottom = R.id.act_smart_edit_divider
        params.bottomToTop = R.id.act_smart_edit_ll_tab
        findViewById<NestedScrollView>(R.id.act_smart_edit_sv).layoutParams = params
    }

    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    /**
     * Both are created in the setup that onCreate runs, and they must not be read before it.
     */
    private lateinit var roleAdapter: BindRecyclerViewAdapter<String>
    private lateinit var faceAdapter: BindRecyclerViewAdapter<String>
}
