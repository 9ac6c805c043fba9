/*
 * A bottom-anchored input dialog for writing one entry of a script scene: a role's line, an aside,
 * a scene summary or a place. onCreate reads the arguments written by the companion factories,
 * onCreateView binds the layout and ScriptInputViewModel, and onViewCreated wires the avatar list,
 * face panel, send actions and view model observers. Sending runs the text through checkContent
 * and then sendInput, which either updates an existing entry or writes a new one through the scene
 * editor; new lines and asides keep the dialog open and advance to the next role. Unsent text is
 * kept per role in roleInputs, so switching roles restores it.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.VelriTra.base.utils.KeyboardUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.guard.checkContent
import com.VelriTra.douxi.core.resource.CustomFaceInfo
import com.VelriTra.douxi.core.resource.Face
import com.VelriTra.douxi.core.work.script.DialogType
import com.VelriTra.douxi.databinding.FragScriptInputBinding
import com.VelriTra.douxi.databinding.ScriptInputCustomFaceBinding
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.BindRecyclerViewAdapter
import com.VelriTra.douxi.ui.base.KeyBoardWorkDialogFragment
import com.VelriTra.douxi.ui.helper.ScriptUtils
import com.VelriTra.douxi.ui.work.activity.FaceManagerActivity
import com.VelriTra.douxi.ui.work.activity.ScriptEditActivity
import com.VelriTra.douxi.ui.work.adapter.ScriptInputAvatarAdapter
import com.VelriTra.douxi.ui.work.adapter.ScriptInputCustomFaceAdapter
import com.VelriTra.douxi.ui.work.adapter.ScriptInputFaceAdapter
import com.VelriTra.douxi.ui.work.adapter.ScriptInputFaceViewPageAdapter
import com.VelriTra.douxi.ui.work.event.FaceInfoEvent
import com.VelriTra.douxi.ui.work.event.ScriptInputEvent
import com.VelriTra.douxi.ui.work.event.SceneIndexEvent
import com.VelriTra.douxi.ui.work.event.TipSceneEvent
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import com.VelriTra.douxi.ui.work.model.ScriptInputViewModel
import com.VelriTra.douxi.utils.DensityUtils
import com.VelriTra.douxi.utils.NetworkTools
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import com.squareup.picasso.Picasso
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.VelriTra.douxi.utils.ScreenUtils

/**
 * 剧本输入Dialog
 */
class ScriptInputFragment : KeyBoardWorkDialogFragment() {
    /**
     * Assigned in onCreateView; every other member reads it, so nothing here may run before the
     * view is created.
     */
    private lateinit var viewDataBinding: FragScriptInputBinding

    // 对话类型：0 角色台词，2 旁白，3 梗概，4 地点
    private var dialogType: Int = 0

    /**
     * Scene that every write in sendInput targets; it is also carried in the Bus events.
     */
    private var sceneIndex: Int = 0

    /**
     * Entry being edited, or -1 to append a new one; a non-negative value also sets canEdit in the
     * view model.
     */
    private var dialogIndex: Int = -1

    /**
     * Set in onCreate and replaced by switchRole; it keys roleInputs and the role resource
     * lookups.
     */
    private lateinit var roleName: String
    /**
     * Created only for role lines and asides and stays null otherwise; clearInputAndNextRole
     * dereferences it and is reached only from those two types.
     */
    private var avatarAdapter: ScriptInputAvatarAdapter? = null
    /**
     * Set once a new line or aside has been added; onDestroyView then sends a TipSceneEvent.
     */
    private var submitted: Boolean = false
    /**
     * faceGroupName for which the face pages were last built, so reopening the panel for the same
     * group skips the rebuild.
     */
    private var currentRoleKey: String? = null
    /**
     * Custom face page, inflated on the first showFacePages call and reused by later calls.
     */
    private var customFaceView: View? = null
    /**
     * Role thumbnail tab in faceContainer, created by the first setupRoleImage call and only
     * reloaded afterwards.
     */
    private var roleImageView: ImageView? = null

    /**
     * Unsent text per role name: stored before an avatar switch, restored by switchRole, removed
     * once that role's entry is sent.
     */
    private val roleInputs = mutableMapOf<String, String>()
    /**
     * Editor text as of the previous messageEvent, used as the baseline for detecting deletions.
     */
    private var lastInputText: String = ""

    /**
     * While the face panel is hidden, a keyboard hide is answered with hideKeyboard2, which resets
     * the face icon and asks KeyboardUtils to show the keyboard.
     */
    override fun onKeyboardHidden() {
        super.onKeyboardHidden()
        if (viewDataBinding.viewModel?.panelVisible?.get() == false) {
            hideKeyboard2()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes the arguments bundle a precondition, so the fragment must be built through
        // the companion factories.
        dialogType = arguments!!.getInt("KEY_DIALOG_TYPE")
        sceneIndex = arguments!!.getInt("KYE_SCENE_INDEX")
        dialogIndex = arguments!!.getInt("KYE_DIALOG_INDEX")
        // Aside, summary and place take their label from string resources; only role lines read
        // KEY_ROLE_NAME, which must then be present.
        roleName = when (dialogType) {
            2 -> getString(R.string.yf_aside)
            3 -> getString(R.string.yf_recap)
            4 -> getString(R.string.dx_place)
            else -> arguments!!.getString("KEY_ROLE_NAME")!!
        }
    }

    /**
     * Every resume shows the keyboard and focuses the editor so typing can start at once.
     */
    override fun onResume() {
        super.onResume()
        KeyboardUtils.showKeyboard(viewDataBinding.editText, activity)
        viewDataBinding.editText.requestFocus()
    }

    /**
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, content height, pinned to the
     * bottom above the keyboard.
     */
    override fun onStart() {
        super.onStart()
        dialog?.run {
            window.setLayout(-1, -2)
            window.setGravity(Gravity.BOTTOM)
            //去掉window的默认背景色
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //把window的背景变暗的alpha也设置为0
            window.setDimAmount(0f)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Window features have to be requested before the content view is added, so this precedes
        // returning the inflated root.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        viewDataBinding = FragScriptInputBinding.inflate(inflater, container, false)
        val dataSourceFactory = ViewModelFactory.getInstance(activity!!.application)
        // canEdit is true only when an existing entry (dialogIndex >= 0) is being edited.
        viewDataBinding.viewModel = dataSourceFactory.create(ScriptInputViewModel::class.java)
        viewDataBinding.viewModel?.canEdit?.set(dialogIndex >= 0)
        return viewDataBinding.root
    }

    /**
     * Gives the base class the same instance bound to the layout; it is null until onCreateView
     * has run.
     */
    override fun createViewModel(): BaseWorkViewModel? {
        return viewDataBinding.viewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Prefills the editor with existing content, places the cursor at the end and seeds
        // lastInputText as the first deletion baseline.
        val content = arguments?.getString("KEY_DIALOG_CONTENT")
        if (content != null) {
            viewDataBinding.editText.setText(content)
            viewDataBinding.editText.setSelection(content.length)
            lastInputText = content
        }
        // Tapping an avatar stores the current text under the old role, switches to that role as a
        // line (not an aside) and highlights it.
        if (dialogType == 0 || dialogType == 2) {
            avatarAdapter = ScriptInputAvatarAdapter(activity!!, NetworkTools.isNetworkAvailable(context), workCompound!!.dataStore, object : BindRecyclerViewAdapter.OnItemClickListener<String> {
                override fun onItemClick(view: View, position: Int, t: String?) {
                    saveInputAndSwitchRole(false, t!!)
                    avatarAdapter?.selectedItem = t
                }
            })
            viewDataBinding.roleList.adapter = avatarAdapter
        }
        // Opening the panel is refused until the role's resources are downloaded; closing it is
        // always allowed.
        viewDataBinding.faceButton.setOnClickListener {
            if (viewDataBinding.viewModel?.panelVisible?.get() == false) {
                if (!(context as ScriptEditActivity).isRoleDownloaded(roleName)) {
                    ToastHelper.getInstance(context).showResId(R.string.dx_resource_loading)
                    return@setOnClickListener
                }
            }
            viewDataBinding.viewModel?.togglePanel()
            // After the toggle, a visible panel swaps the icon to the keyboard, loads faces,
            // rebuilds pages only when the face group changed and hides the keyboard; a hidden
            // panel brings the keyboard back after 50 ms.
            viewDataBinding.viewModel?.panelVisible?.run {
                if (get()!!) {
                    viewDataBinding.faceButton.setImageResource(R.drawable.dx_btn_keyboard)
                    viewDataBinding.viewModel?.loadFaceList()
                    viewDataBinding.viewModel?.loadIfNeeded()
                    if (viewDataBinding.viewModel?.faceGroupName != currentRoleKey) {
                        currentRoleKey = viewDataBinding.viewModel?.faceGroupName
                        showFacePages(viewDataBinding.viewModel?.faceList2!!)
                    }
                    KeyboardUtils.hideKeyboard(viewDataBinding.editText, activity)
                } else {
                    Handler().postDelayed({ hideKeyboard2() }, 50)
                }
            }
        }
        viewDataBinding.sendButton.setOnClickListener {
            complete()
        }
        // Text wraps over unlimited lines, but the IME Done action still submits; returning true
        // consumes every editor action.
        viewDataBinding.editText.maxLines = Int.MAX_VALUE
        viewDataBinding.editText.setHorizontallyScrolling(false)
        viewDataBinding.editText.setOnEditorActionListener { textView: TextView, i: Int, keyEvent: KeyEvent? ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                complete()
            }
            true
        }
        // A tap on the text closes the face panel and reopens the keyboard if it is hidden;
        // returning false lets the EditText still place the cursor.
        viewDataBinding.editText.setOnTouchListener { v: View, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                hideFacePanel()
                if (!isKeyboardShowing) KeyboardUtils.showKeyboard(viewDataBinding.editText, activity)
            }
            false
        }
        // init receives the original content, which may be null; afterwards a role line highlights
        // its avatar, while an aside selects actionText, which clearInputAndNextRole reads to pick
        // the next role.
        viewDataBinding.viewModel?.init(roleName, dialogType, content)
        if (dialogType == 0) {
            avatarAdapter?.selectedItem = roleName
        } else if (dialogType == 2) {
            viewDataBinding.actionText.isSelected = true
        }
        observeViewModel()
    }

    /**
     * Builds the two pager pages: page 0 is a role face grid rebuilt on each call, page 1 the
     * cached custom face page. Tapping a role face inserts its name in brackets at the cursor, for
     * example "[smile]", closes the panel and restores the keyboard after 50 ms.
     */
    private fun showFacePages(list: MutableList<Face>) {
        setupRoleImage()
        val adapter = layoutInflater.inflate(R.layout.item_role_page, viewDataBinding.pager, false)
        val faceAdapter = ScriptInputFaceAdapter(context!!)
        faceAdapter.onItemClickListener = (object : BindRecyclerViewAdapter.OnItemClickListener<Face> {
            override fun onItemClick(view: View, position: Int, t: Face?) {
                viewDataBinding.editText.text!!.insert(viewDataBinding.editText.selectionStart, "[${t?.name ?: ""}]")
                viewDataBinding.viewModel?.togglePanel()
                Handler().postDelayed({ hideKeyboard2() }, 50)
            }
        })
        val rv = adapter.findViewById<RecyclerView>(R.id.item_role_page_rv)
        // Face grids use four columns.
        rv.layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        rv.adapter = faceAdapter
        faceAdapter.setData(list)
        val views = mutableListOf(adapter)
        // On the custom page, position 0 opens FaceManagerActivity for a result; any other item
        // sends a FaceInfoEvent and inserts "[/" + nickname + "]", for example "[/cat]" for the
        // nickname "cat".
        if (customFaceView == null) {
            val item = ScriptInputCustomFaceBinding.inflate(layoutInflater, viewDataBinding.pager, false)
            item.viewModel = viewDataBinding.viewModel
            customFaceView = item.root
            val adapter2 = ScriptInputCustomFaceAdapter(context!!, object : BindRecyclerViewAdapter.OnItemClickListener<CustomFaceInfo> {
                override fun onItemClick(view: View, position: Int, t: CustomFaceInfo?) {
                    if (position == 0) {
                        hideFacePanel()
                        startActivityForResult(Intent(activity, FaceManagerActivity::class.java), REQUEST_FACE_MANAGER)
                    } else {
                        Bus.send(FaceInfoEvent(t!!))
                        val name = "/${t.a_nickName}"
                        viewDataBinding.editText.text!!.insert(viewDataBinding.editText.selectionStart, "[$name]")
                        viewDataBinding.viewModel?.togglePanel()
                        Handler().postDelayed({ hideKeyboard2() }, 50)
                    }
                }
            })
            val refreshLayout = customFaceView!!.findViewById<SmartRefreshLayout>(R.id.view_script_input_custom_face_refresh)
            // Scrolling to the end requests the next page; the pageState observer ends the load
            // and disables it once the state is -1.
            refreshLayout.setOnLoadMoreListener(OnLoadMoreListener { viewDataBinding.viewModel?.loadNextPage() })
            val recyclerView = customFaceView!!.findViewById<RecyclerView>(R.id.view_script_input_custom_face_rv)
            val gridLayoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
            recyclerView.layoutManager = gridLayoutManager
            recyclerView.adapter = adapter2
        }
        views.add(customFaceView!!)
        // Swiping is turned off, so pages change only through the tab images made in
        // setupRoleImage.
        viewDataBinding.pager.removeAllViews()
        viewDataBinding.pager.adapter = ScriptInputFaceViewPageAdapter(views)
        viewDataBinding.pager.setIsAllowScroll(false)
    }

    /**
     * faceContainer serves as a two-tab strip. The first call, with the container still empty,
     * creates a role thumbnail tab for page 0 and a like-icon tab for page 1, each half the screen
     * wide (540 px on a 1080 px screen); later calls only reload the current role's thumbnail into
     * the existing tab.
     */
    private fun setupRoleImage() {
        val containerRole = viewDataBinding.faceContainer
        val roleSize = containerRole.childCount
        if (roleSize > 0) {
            val icon = workCompound!!.dataStore.getRoleResource(roleName)?.thumb
            Picasso.get()
                    .load(icon)
                    .placeholder(R.drawable.dx_bg_role_create_def)
                    .error(R.drawable.dx_bg_role_create_def)
                    .into(roleImageView)
        } else {
            val screenWidth = ScreenUtils.getScreenWidth(activity!!)/2
            roleImageView = ImageView(context)
            roleImageView?.apply {
                this.scaleType = ImageView.ScaleType.CENTER_INSIDE
                val padding = DensityUtils.dp2px(context, 3f)
                this.setPadding(padding, padding, padding, padding)
                this.layoutParams = LinearLayout.LayoutParams(screenWidth, -1)
                val icon = workCompound!!.dataStore.getRoleResource(roleName)?.thumb

                Picasso.get().load(icon)
                    .placeholder(R.drawable.dx_bg_role_create_def)
                    .error(R.drawable.dx_bg_role_create_def)
                    .into(this)
            }
            viewDataBinding.faceContainer.addView(roleImageView)
            val buQuNImage = ImageView(context).apply {
                this.setImageResource(R.drawable.dx_ic_face_like)
                this.scaleType = ImageView.ScaleType.CENTER_INSIDE
                this.layoutParams = LinearLayout.LayoutParams(screenWidth, -1)
            }
            // 切换到角色表情页
            roleImageView?.setOnClickListener {
                // The selected tab turns white and the other yf_bgc04.
                roleImageView!!.setBackgroundColor(context!!.resources.getColor(R.color.white))
                buQuNImage.setBackgroundColor(context!!.resources.getColor(R.color.yf_bgc04))
                viewDataBinding.pager.setCurrentItem(0, false)
            }
            // 切换到自定义表情页
            buQuNImage.setOnClickListener {
                roleImageView!!.setBackgroundColor(context!!.resources.getColor(R.color.yf_bgc04))
                buQuNImage.setBackgroundColor(context!!.resources.getColor(R.color.white))
                viewDataBinding.pager.setCurrentItem(1, false)
            }
            // The role tab starts out selected, matching pager page 0.
            roleImageView!!.setBackgroundColor(context!!.resources.getColor(R.color.white))
            viewDataBinding.faceContainer.addView(buQuNImage)
        }
    }

    /**
     * Observers are tied to the fragment's lifecycle, so they stop delivering once it is
     * destroyed.
     */
    private fun observeViewModel() {
        viewDataBinding.viewModel?.run {
            // A refresh clears the avatar highlight and switches to aside mode under the literal
            // label "旁白", storing the current text first.
            refreshEvent.observe(this@ScriptInputFragment, Observer {
                avatarAdapter?.selectedItem = null
                saveInputAndSwitchRole(true, "旁白")
            })
            // Submitting dismisses the dialog and reports a role to the activity: the first avatar
            // when the script has more than two scenes (for example three), otherwise an empty
            // string.
            submitEvent.observe(this@ScriptInputFragment, Observer {
                if ((workCompound!!.script.getScriptContent().scenes?.size ?: 0) > 2) {
                    dismiss()
                    (context as ScriptEditActivity).onRoleSelected(avatarAdapter?.getItem(0) ?: "")
                } else {
                    dismiss()
                    (context as ScriptEditActivity).onRoleSelected("")
                }
            })
            messageEvent.observe(this@ScriptInputFragment, Observer {
                // Only for role lines, and only when the text got shorter than the baseline (for
                // example 9 characters down to 8), ScriptUtils.removeBracketRange computes new
                // content and cursor; a selection of -1 leaves the text alone.
                if (dialogType == 0 && !it.toString().isNullOrEmpty() && !lastInputText.isNullOrEmpty() && it!!.length < lastInputText.length) {
                    val result = ScriptUtils.removeBracketRange(lastInputText, it.toString(), viewDataBinding.editText.selectionEnd)
                    if (result.selection != -1) {
                        viewDataBinding.editText.setText(result.newContent)
                        viewDataBinding.editText.setSelection(result.selection)
                    }
                }
                // The baseline is refreshed after every message, whether or not the text was
                // rewritten.
                lastInputText = viewDataBinding.editText.text!!.toString()
            })
            // Each page state ends the pending load-more; -1 also disables further loading.
            pageState.observe(this@ScriptInputFragment, Observer<Int> {
                customFaceView?.run {
                    findViewById<SmartRefreshLayout>(R.id.view_script_input_custom_face_refresh)?.finishLoadMore()
                }
                if (it != null && it == -1) {
                    customFaceView?.findViewById<SmartRefreshLayout>(R.id.view_script_input_custom_face_refresh)?.setEnableLoadMore(false)
                }
            })
        }
    }

    /**
     * Saving has to come before switchRole, which changes roleName and clears the editor.
     */
    private fun saveInputAndSwitchRole(isAside: Boolean, role: String) {
        roleInputs[roleName] = viewDataBinding.editText.text!!.toString()
        switchRole(isAside, role)
        closeFacePanel()
    }

    /**
     * Empty or whitespace-only text is rejected with a type-specific hint for role lines and
     * asides; summary and place may be sent empty. checkContent gets the raw text, while the
     * callback sends the trimmed text.
     */
    private fun complete() {
        val text = viewDataBinding.editText.text!!
        if (text.trim().isEmpty() && (dialogType != 3 && dialogType != 4)) {
            if (dialogType == 2) {
                ToastHelper.getInstance(context).showResId(R.string.dx_script_input_aside_hint)
            } else {
                ToastHelper.getInstance(context).showResId(R.string.dx_script_input_dialog_hint)
            }
            return
        }
        context?.let{ context ->
            checkContent(context, viewDataBinding.editText.text!!.toString()) {
                sendInput(viewDataBinding.editText.text!!.toString().trim())
            }
        }
    }

    /**
     * An existing entry (dialogIndex >= 0) is updated and the dialog closes. New asides and role
     * lines stay open for the next entry, set submitted and send a SceneIndexEvent; place and
     * summary are set and close. A new role line needs the role's resources downloaded, otherwise
     * a toast shows and the text is kept.
     */
    private fun sendInput(text: String) {
        val dialog = workCompound!!.script.getSceneEditor(sceneIndex)
        if (dialogIndex >= 0) {
            val type = if (dialogType == 2) DialogType.ASIDE else DialogType.ORIGIN
            dialog?.updateDialog(dialogIndex, text, type, roleName)
            dismiss()
        } else if (dialogType == 2) {
            dialog?.addAsideDialog(text)
            clearInputAndNextRole()
            submitted = true
            Bus.send(SceneIndexEvent(sceneIndex))
        } else if (dialogType == 4) {
            dialog?.setPlace(text)
            dismiss()
        } else if (dialogType == 3) {
            dialog?.setDescription(text)
            dismiss()
        } else {
            if ((context as ScriptEditActivity).isRoleDownloaded(roleName)) {
                dialog?.addOriginDialog(roleName, text, null)
                clearInputAndNextRole()
                submitted = true
                Bus.send(SceneIndexEvent(sceneIndex))
            } else {
                ToastHelper.getInstance(context).showResId(R.string.dx_resource_loading)
            }
        }
    }

    /**
     * Drops the saved text for the role just sent. After an aside it moves to the view model's
     * firstRole if any avatar exists; after a role line it moves to getNextRole of the highlighted
     * avatar only when there are at least two, so with a single avatar the role stays and only the
     * text is cleared.
     */
    private fun clearInputAndNextRole() {
        roleInputs.remove(roleName)
        viewDataBinding.editText.text!!.clear()
        if (viewDataBinding.actionText.isSelected) {
            if (avatarAdapter!!.itemCount > 0) {
                val role = viewDataBinding.viewModel?.firstRole!!
                switchRole(false, role)
                avatarAdapter?.selectedItem = roleName
                closeFacePanel()
            }
        } else {
            if (avatarAdapter!!.itemCount > 1) {
                val current = avatarAdapter?.selectedItem ?: ""
                val index = viewDataBinding.viewModel?.getNextRole(current)!!
                switchRole(false, index)
                avatarAdapter?.selectedItem = roleName
            }
            closeFacePanel()
        }
    }

    /**
     * Toggles the panel and resets the face icon, doing nothing when the panel is already hidden.
     */
    private fun hideFacePanel() {
        if (viewDataBinding.viewModel?.panelVisible?.get() == true) {
            viewDataBinding.viewModel?.togglePanel()
            viewDataBinding.faceButton.setImageResource(R.drawable.dx_btn_face)
        }
    }

    /**
     * Unlike hideFacePanel, this sets the flag directly and calls hideKeyboard2; it also does
     * nothing when the panel is hidden.
     */
    private fun closeFacePanel() {
        if (viewDataBinding.viewModel?.panelVisible?.get() == true) {
            hideKeyboard2()
            viewDataBinding.viewModel?.panelVisible?.set(false)
        }
    }

    /**
     * Resets the face button icon and asks KeyboardUtils to show the keyboard for the editor.
     */
    private fun hideKeyboard2() {
        viewDataBinding.faceButton.setImageResource(R.drawable.dx_btn_face)
        KeyboardUtils.showKeyboard(viewDataBinding.editText, activity)
    }

    /**
     * Sets dialogType to 2 or 0 and mirrors it into tabIndex, then loads the new role's saved
     * text, or an empty string, with the cursor at the end.
     */
    private fun switchRole(isAside: Boolean, role: String) {
        viewDataBinding.editText.text!!.clear()
        viewDataBinding.actionText.isSelected = isAside
        dialogType = if (isAside) 2 else 0
        roleName = role
        viewDataBinding.viewModel?.tabIndex?.set(dialogType)
        viewDataBinding.viewModel?.roleName?.set(roleName)
        val text = roleInputs[roleName] ?: ""
        viewDataBinding.editText.setText(text)
        viewDataBinding.editText.setSelection(text.length)
    }

    /**
     * Any result from FaceManagerActivity, including a cancel, reloads the view model data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FACE_MANAGER) {
            viewDataBinding.viewModel?.refresh()
        }
    }

    /**
     * Carries the keyboard height to Bus listeners; onDestroyView sends the matching false event
     * with height 0.
     */
    override fun onKeyboardShown(keyboardHeight: Int) {
        Bus.send(ScriptInputEvent(true, sceneIndex, dialogType, dialogIndex, keyboardHeight))
    }

    /**
     * The keyboard is hidden before the base class handles the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        hideKeyboard()
        super.onDismiss(dialog)
    }

    /**
     * The TipSceneEvent goes out only after a submission; the closing ScriptInputEvent is sent
     * every time.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (submitted) {
            Bus.send(TipSceneEvent(3, sceneIndex))
        }
        Bus.send(ScriptInputEvent(false, sceneIndex, dialogType, dialogIndex, 0))
    }

    companion object FACTORY {
        /**
         * Request code for FaceManagerActivity, matched in onActivityResult.
         */
        const val REQUEST_FACE_MANAGER = 901

        /**
         * Opens a new role line with no prefilled content.
         */
        @JvmStatic
        fun newRoleInstance(mediaId: Long, roleName: String, sceneIndex: Int): ScriptInputFragment {
            return newRoleInstance(mediaId, roleName, sceneIndex, -1, null)
        }

        @JvmStatic
        fun newRoleInstance(mediaId: Long, roleName: String, sceneIndex: Int, dialogIndex: Int, content: String?): ScriptInputFragment {
            // Fills the bundle from BaseWorkDialogFragment.newInstance; the keys must match those
            // read in onCreate and onViewCreated.
            val dialog = BaseWorkDialogFragment.newInstance(mediaId, ScriptInputFragment::class) as ScriptInputFragment
            dialog.arguments?.run {
                putInt("KEY_DIALOG_TYPE", 0)
                putInt("KYE_SCENE_INDEX", sceneIndex)
                putString("KEY_ROLE_NAME", roleName)
                putInt("KYE_DIALOG_INDEX", dialogIndex)
                putString("KEY_DIALOG_CONTENT", content)
            }
            return dialog
        }

        @JvmStatic
        fun newAsideInstance(mediaId: Long, sceneIndex: Int): ScriptInputFragment {
            return newAsideInstance(mediaId, sceneIndex, -1, null)
        }

        @JvmStatic
        fun newAsideInstance(mediaId: Long, sceneIndex: Int, dialogIndex: Int, content: String?): ScriptInputFragment {
            val dialog = BaseWorkDialogFragment.newInstance(mediaId, ScriptInputFragment::class) as ScriptInputFragment
            dialog.arguments?.run {
                putInt("KEY_DIALOG_TYPE", 2)
                putInt("KYE_SCENE_INDEX", sceneIndex)
                putInt("KYE_DIALOG_INDEX", dialogIndex)
                putString("KEY_DIALOG_CONTENT", content)
            }
            return dialog
        }

        @JvmStatic
        fun newRecapInstance(mediaId: Long, sceneIndex: Int, dialogIndex: Int, content: String?): ScriptInputFragment {
            val dialog = BaseWorkDialogFragment.newInstance(mediaId, ScriptInputFragment::class) as ScriptInputFragment
            dialog.arguments?.run {
                putInt("KEY_DIALOG_TYPE", 3)
                putInt("KYE_SCENE_INDEX", sceneIndex)
                putInt("KYE_DIALOG_INDEX", dialogIndex)
                putString("KEY_DIALOG_CONTENT", content)
            }
            return dialog
        }

        @JvmStatic
        fun newPlaceInstance(mediaId: Long, sceneIndex: Int, content: String?): ScriptInputFragment {
            val dialog = BaseWorkDialogFragment.newInstance(mediaId, ScriptInputFragment::class) as ScriptInputFragment
            dialog.arguments?.run {
                putInt("KEY_DIALOG_TYPE", 4)
                putInt("KYE_SCENE_INDEX", sceneIndex)
                putInt("KYE_DIALOG_INDEX", -1)
                putString("KEY_DIALOG_CONTENT", content)
            }
            return dialog
        }
    }

}
