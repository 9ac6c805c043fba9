/*
 * Edits the two audio tracks of one product, background music and sound effects, each held as a
 * MutableList<BgmSegmentInfo> taken from ProdBgmOperateViewModel and drawn by its own
 * BgmSegmentOperateView. Tapping a segment loads its stored pixel region, audio path and length
 * into shared fields: the selected index, selectedSegmentId, trimStart/trimEnd, segmentStart,
 * currentSource and currentDuration. Edge drags update those fields and write them back, matched
 * by originalStartTime. New audio comes in two ways: a MusicFileEvent on the Bus after
 * AddMusicActivity, or a recording placed in the free region that findSilenceAt finds at the drag
 * line. saveAndExit converts the pixel regions to milliseconds, builds gaps and hands both lists
 * to the view model to merge; mergeResult then sends BgmOperateCompleteEvent, which reloads both
 * lists.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.audio.BgmSegmentInfo
import com.VelriTra.douxi.core.work.audio.OperateFreeRegion
import com.VelriTra.douxi.ui.base.PermissionWorkFragment
import com.VelriTra.douxi.ui.base.customview.VerticalSeekBar
import com.VelriTra.douxi.ui.helper.MediaPlayerManager
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.helper.TipsHelper
import com.VelriTra.douxi.ui.work.activity.AddMusicActivity
import com.VelriTra.douxi.ui.work.activity.ProductEditActivity
import com.VelriTra.douxi.ui.work.customview.BgmSceneTitleView
import com.VelriTra.douxi.ui.work.customview.BgmSegmentOperateView
import com.VelriTra.douxi.ui.work.customview.DragLineView
import com.VelriTra.douxi.ui.work.customview.DubbingStartBtn
import com.VelriTra.douxi.ui.work.event.MediaPlayMutexEvent
import com.VelriTra.douxi.ui.work.event.PlayTimeEvent
import com.VelriTra.douxi.ui.work.event.RoleEvent
import com.VelriTra.douxi.ui.work.event.BgmFragmentShowEvent
import com.VelriTra.douxi.ui.work.event.BgmOperateCompleteEvent
import com.VelriTra.douxi.ui.work.event.KindEvent
import com.VelriTra.douxi.ui.work.event.MusicFileEvent
import com.VelriTra.douxi.ui.work.event.StatusEvent
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import com.VelriTra.douxi.ui.work.model.ProdBgmOperateViewModel
import com.VelriTra.douxi.utils.DensityUtils
import com.VelriTra.douxi.utils.ScreenUtils
import com.VelriTra.douxi.utils.ToastHelper
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.base.widget.popup.PopupTip
import com.VelriTra.douxi.ui.base.customview.CustomAlertDialog
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import org.jetbrains.anko.support.v4.startActivity

// 配乐编辑
class ProductBgmOperateFragment : PermissionWorkFragment() {
    /**
     * Created in onCreateView, so any use before that throws UninitializedPropertyAccessException;
     * createViewModel hands this same instance to the base class.
     */
    internal lateinit var viewModel: ProdBgmOperateViewModel
    /**
     * Throws NullPointerException whenever there is no view, so every handler and delayed callback
     * that goes through it needs the view to still exist.
     */
    private fun requireView() = view!!

    /**
     * Read from the arguments in onCreate. It hides the back button and stretches the delay before
     * the first-run recording tip from 50 to 800 ms.
     */
    private var isHomeQuickOperate: Boolean = false   //主页快速作品配乐标识

    /**
     * Set once in onCreate; it decides whether navigationBarHeight is measured or left at zero.
     */
    private var hasNavigationBar = false
    /**
     * Added to the y offset of the volume and fade popups, so they clear the navigation bar; it
     * stays 0 when there is none.
     */
    private var navigationBarHeight = 0
    /**
     * Subtracted in layoutBgmImage when turning a track pixel position into an offset for the
     * waveform image.
     */
    private var sidebarMarginLeft = 0
    /**
     * Added to both edges in moveBgmImage, so the waveform image sits one slider width to the
     * right of the computed offset.
     */
    private var sliderWidth = 0
    /**
     * Kept so onDestroyView can still remove globalLayoutListener when the drag line can no longer
     * be looked up.
     */
    private var globalLayoutObserver: ViewTreeObserver? = null
    /**
     * Runs on every global layout pass and re-applies playPosition to the drag line, so the
     * indicator keeps its time after any relayout. Safe calls make it do nothing once the view is
     * gone.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        view?.findViewById<DragLineView>(R.id.frag_prod_bgm_drag_line)?.setNewPosition(playPosition.toLong())
    }
    /**
     * Shown by saveAndExit and dismissed only by the mergeResult observer.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Holds at most one popup. The volume and fade popups dismiss the previous one before
     * replacing it, and dismissPopup closes it from outside.
     */
    private var popupWindow: PopupWindow? = null

    /** true：背景配乐编辑  false：音效编辑 */
    private var isBgmMode = false

    /** 当前选中片段的id */
    private var selectedSegmentId = -1

    /** 当前选中的背景配乐下标 */
    private var selectedBgmIndex = -1

    /**
     * Replaced as a whole by insertBgmSegment results and by reloadLists. Index -1 in
     * selectedBgmIndex means nothing on this track is selected.
     */
    private var bgmList: MutableList<BgmSegmentInfo> = ArrayList()
    /** 选中区域结束位置 */
    private var trimEnd: Int = 0
    /** 播放指示器对应的时间 */
    private var playPosition = 0
    /** 选中区域起始位置 */
    private var trimStart = 0
    /** 当前选中片段在音频中的偏移 */
    private var segmentStart = 0
    /** 当前选中片段的音频时长 */
    private var currentDuration: Int = 0
    /** 当前选中的音频资源路径 */
    private var currentSource: String? = null

    /** 当前选中的音效下标 */
    private var selectedSoundEffectIndex = -1
    /**
     * Same role as bgmList for the sound effect track; insertRecordedSegment and insertBgmSegment
     * return replacement lists that are stored here.
     */
    private var soundEffectList: MutableList<BgmSegmentInfo> = ArrayList()

    /** 是否为配乐剪切模式 */
    private var isCutMode = false

    /** 配乐剪切时波形图的宽度 */
    private var bgmImageWidth = 0

    /** 作品时长变化后，下次显示时需要重新加载 */
    private var needRefresh = false

    /** 每次录音递减，用作录音片段的标识 */
    private var recordSegmentId = -100
    /**
     * Stops a recording from being finished twice. Status 3 and 4 do nothing while it is true, and
     * it is also set when startRecording fails so those statuses skip.
     */
    private var isRecordFinished = false
    /**
     * Only ever set to true, in onPermissionGranted. Status 1 and later statuses do nothing until
     * it is.
     */
    private var recordPermissionGranted = false
    /**
     * Silent region found at playPosition when a recording press begins. Its getEnd() caps how
     * long the recording may grow, and null blocks every later recording status.
     */
    private var freeRegion: OperateFreeRegion? = null
    /**
     * Length handed to stopRecording; addRecordedSoundEffect then uses it as the new segment's
     * length.
     */
    private var recordDuration = 0

    /**
     * Fetched from MediaPlayerManager.getInstance() on the first play and stopped and released in
     * onDestroyView.
     */
    private var soundPlayer: MediaPlayerManager? = null
    /**
     * Drives the play/pause toggle and its icon. pauseSound does nothing while it is false.
     */
    private var isPlaying = false

    private val logTag = "ProductBgmOperateFragment"

    /**
     * Reads arguments, screen metrics and dimensions once per fragment instance, before any view
     * exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isHomeQuickOperate = arguments?.getBoolean(ARG_IS_HOME_QUICK_OPERATE) ?: false
        hasNavigationBar = ScreenUtils.hasNavigationBar(activity)
        // When there is no navigation bar the height stays 0, so popup offsets fall back to the
        // plain dimension values.
        navigationBarHeight = if (hasNavigationBar) ScreenUtils.getNavigationBarHeight(context) else 0
        sidebarMarginLeft = resources.getDimensionPixelSize(R.dimen.dx_bgm_scene_bar_margin_left)
        sliderWidth = resources.getDimensionPixelSize(R.dimen.dx_bgm_slider_real_width)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // activity!! throws if the fragment is not attached; a new view model instance is created
        // each time the view is created.
        viewModel = ViewModelFactory.getInstance(activity!!.application)
            .create(ProdBgmOperateViewModel::class.java)
        return inflater.inflate(R.layout.fragment_product_bgm_operate, container, false)
    }

    /**
     * Order matters: setupViews loads both lists and installs the listeners before bus events can
     * insert into those lists, and the tip check needs the record button already laid out.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        bindBusEvents()
        observeSaveResult()
        showSoundEffectTipIfNeeded()
    }

    /**
     * Wires every control and draws both tracks. recalculateTotalDuration runs first because
     * totalDuration feeds the drag line and every layoutSegments call below.
     */
    private fun setupViews() {
        viewModel.recalculateTotalDuration()
        val sceneList = viewModel.buildSceneTimings()
        // Posted so setScenes runs only after the title view has been attached and laid out.
        requireView().findViewById<BgmSceneTitleView>(R.id.frag_prod_bgm_scene_title).post {
            requireView().findViewById<BgmSceneTitleView>(R.id.frag_prod_bgm_scene_title).setScenes(sceneList)
        }
        // Called with -1 at start, so the record button shows, the play button hides,
        // change/delete/volume/fade are disabled and the title is the normal one.
        updateOperateButtons(selectedSoundEffectIndex)
        // 配乐的拖动条设置
        requireView().findViewById<DragLineView>(R.id.frag_prod_bgm_drag_line)
            .setTotalTime(viewModel.totalDuration.toLong())
        // The observer is stored so onDestroyView can detach the listener.
        globalLayoutObserver = requireView().findViewById<DragLineView>(R.id.frag_prod_bgm_drag_line).viewTreeObserver
        globalLayoutObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        requireView().findViewById<DragLineView>(R.id.frag_prod_bgm_drag_line)
            .setOnCurTimeListener(object : DragLineView.OnCurTimeListener {
                override fun onTimeChanged(curTime: Long) {
                    // playPosition is the drag line time, the point where new music is inserted
                    // and where a recording looks for silence.
                    playPosition = curTime.toInt()
                }

                // Type 4 marks this fragment as the sender; the MediaPlayMutexEvent subscriber
                // below ignores type 4, so the fragment does not pause its own sound.
                override fun onDragStarted() {
                    //通知暂停其它模块的声音播放
                    Bus.send(MediaPlayMutexEvent(4))
                }
            })
        // --- 配乐部分的音频图编辑 ---
        requireView().findViewById<ImageButton>(R.id.frag_prod_bgm_ib_add_bgm).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_bgm).visibility = View.GONE
            if (selectedBgmIndex != -1) {
                applyBgmRegion()
                // The pixel region is turned into milliseconds by applyBgmRegion before the view
                // model resets the segment bounds and the track is redrawn with nothing
                // highlighted.
                viewModel.resetSegmentBounds(selectedBgmIndex, bgmList)
                refreshBgmSegments(-1, currentDuration)
            }
            selectedBgmIndex = -1
            updateCutMode(false, selectedBgmIndex)
            // A null result means there is no free space on the music track at playPosition.
            if (viewModel.findSilenceAt(playPosition.toLong(), bgmList) == null) {
                ToastHelper.getInstance(context).showResId(R.string.dx_bgm_remain_time_short_hint)
            } else {
                requestPermissionsSafely(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
                        R.string.dx_storage_permisson_request,
                        STORAGE_PERMISSION_REQUEST_CODE)
            }
        }
        // Assigned before any segment click can fire, since both listeners read bgmList by index.
        bgmList = viewModel.getBgmList()
        requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_operate_bgm)
            .setOnOperateBgmListener(object : BgmSegmentOperateView.OperateBgmListener {
                // saveSelectedRegion runs first because trimStart and trimEnd are about to be
                // overwritten with this segment's stored region, and the previous selection would
                // otherwise lose its edits.
                override fun onSegmentClick(index: Int) {
                    saveSelectedRegion()
                    requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_bgm).visibility = View.GONE
                    selectedBgmIndex = index
                    updateCutMode(false, selectedBgmIndex)
                    // The key is read from the list at the new index, so later write-backs hit
                    // this segment even if the index later moves.
                    selectedSegmentId = bgmList[selectedBgmIndex].originalStartTime
                    val segment = bgmList[selectedBgmIndex]
                    currentSource = segment.bgmPath
                    currentDuration = segment.bgmLength
                    // The stored distance between the waveform image's left edge and the region's
                    // left edge; cut mode edits it.
                    segmentStart = segment.endIvBgmLeftDistanceToRegionLeft
                    trimStart = segment.bgmRegionLeft
                    trimEnd = segment.bgmRegionRight
                    viewModel.resetSegmentBounds(selectedBgmIndex, bgmList)
                    // The track is redrawn with the highlight here only when music is already the
                    // expanded track; otherwise the animation in showBgmPanel redraws it at start.
                    if (isBgmMode) {
                        refreshBgmSegments(selectedBgmIndex, currentDuration)
                    }
                    showBgmPanel()
                }

                // With flag true only the bounds are recorded, with no write-back. Otherwise, in
                // cut mode, the waveform image may slide. Outside cut mode, changed bounds are
                // written back through onRegionChanged.
                override fun onRegionMove(flag: Boolean, offset: Float, start: Int, end: Int, widthIndex: Int) {
                    if (flag) {
                        trimStart = start
                        trimEnd = end
                    } else if (isCutMode) {
                        val bgmImageView = requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_bgm)
                        // The image moves only if it still covers the region. For -1 its right
                        // edge after the shift must reach end; for 0 it must still span start to
                        // end; for 1 its current right edge must fall short of end. Example:
                        // x=100, width=300, offset=-30, start=120, end=380, widthIndex 0 gives
                        // left 70 ≤ 120 but right 370 < 380, so it stays.
                        if ((widthIndex == -1 && (bgmImageView.x + bgmImageView.width + offset).toInt() >= end)
                                || (widthIndex == 0 && (bgmImageView.x + offset).toInt() <= start
                                    && (bgmImageView.x + bgmImageView.width + offset).toInt() >= end)
                                || (widthIndex == 1 && (bgmImageView.x + bgmImageView.width).toInt() < end)
                        ) {
                            // Shifts the image by offset and keeps its width at bgmImageWidth
                            // rather than the current view width.
                            bgmImageView.layout(
                                    (bgmImageView.x + offset).toInt(),
                                    bgmImageView.y.toInt(),
                                    (bgmImageView.x + bgmImageWidth + offset).toInt(),
                                    (bgmImageView.y + bgmImageView.height).toInt()
                            )
                            // Read after layout(), so x is the new left edge. With start=150 and
                            // x=100 the stored offset is 50 px.
                            segmentStart = start - bgmImageView.x.toInt()
                            onRegionChanged(widthIndex, start, end)
                        }
                        // For widthIndex -1 the offset and write-back are applied even when the
                        // image did not move.
                        if (widthIndex == -1) {
                            segmentStart = start - bgmImageView.x.toInt()
                            onRegionChanged(widthIndex, start, end)
                        }
                    } else if (start != trimStart || end != trimEnd) {
                        onRegionChanged(widthIndex, start, end)
                    }
                }
            })
        // Posted so the first drawing happens once the view has its size; nothing is selected and
        // the duration is 0.
        requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_operate_bgm).post {
            requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_operate_bgm)
                .layoutSegments(bgmList, -1, 0, viewModel.totalDuration.toInt())
        }
        // --- 配乐部分的音频图编辑 结束 ---

        // --- 音效部分的音频图编辑 ---
        requireView().findViewById<ImageButton>(R.id.frag_prod_bgm_ib_add_sound_effects)
            .setOnClickListener {
                // Same commit-and-deselect step as the music add button, but for the sound effect
                // list.
                if (selectedSoundEffectIndex != -1) {
                    applySoundEffectRegion()
                    viewModel.resetSegmentBounds(selectedSoundEffectIndex, soundEffectList)
                    refreshSoundEffectSegments(-1, currentDuration)
                }
                selectedSoundEffectIndex = -1
                updateOperateButtons(selectedSoundEffectIndex)
                // Unlike music, a sound effect opens the picker directly with no permission
                // request.
                if (viewModel.findSilenceAt(playPosition.toLong(), soundEffectList) == null) {
                    ToastHelper.getInstance(context).showResId(R.string.dx_bgm_remain_time_short_hint)
                } else {
                    startActivity<AddMusicActivity>(
                            "bgm_add_type" to MusicFileEvent.ADD_TYPE_NEW,
                            "music_type" to MusicFileEvent.MUSIC_TYPE_SOUND_EFFECT)
                }
            }
        // Loaded before the sound effect listener can index into it.
        soundEffectList = viewModel.getSoundEffectList()
        requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_sound_effects)
            .setOnOperateBgmListener(object : BgmSegmentOperateView.OperateBgmListener {
                override fun onSegmentClick(index: Int) {
                    // Same order as the music click: commit the old selection, then load this
                    // segment's stored region, path and length.
                    saveSelectedRegion()
                    selectedSoundEffectIndex = index
                    updateOperateButtons(selectedSoundEffectIndex)
                    selectedSegmentId = soundEffectList[selectedSoundEffectIndex].originalStartTime
                    requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_bgm).visibility = View.GONE
                    val segment = soundEffectList[selectedSoundEffectIndex]
                    currentSource = segment.bgmPath
                    currentDuration = segment.bgmLength
                    // Loaded from the segment although applyToSoundList always writes 0 back for
                    // sound effects.
                    segmentStart = segment.endIvBgmLeftDistanceToRegionLeft
                    trimStart = segment.bgmRegionLeft
                    trimEnd = segment.bgmRegionRight
                    viewModel.resetSegmentBounds(selectedSoundEffectIndex, soundEffectList)
                    // Highlighted here only if the sound track is already expanded; otherwise
                    // showSoundEffectPanel redraws it when its animation starts.
                    if (!isBgmMode) {
                        refreshSoundEffectSegments(selectedSoundEffectIndex, currentDuration)
                    }
                    showSoundEffectPanel()
                }

                // Sound effects have no cut mode, so a changed region is always written back
                // straight away and the drag line follows the dragged edge.
                override fun onRegionMove(flag: Boolean, offset: Float, start: Int, end: Int, widthIndex: Int) {
                    if (flag) {
                        trimStart = start
                        trimEnd = end
                    } else if (start != trimStart || end != trimEnd) {
                        trimStart = start
                        trimEnd = end
                        applyToSoundList(true)
                        updateDragLinePosition(widthIndex)
                    }
                }
            })
        // Posted for the same reason as the music track: layoutSegments needs the view's measured
        // size.
        requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_sound_effects)
            .post {
                requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_sound_effects)
                    .layoutSegments(soundEffectList, -1, 0, viewModel.totalDuration.toInt())
            }
        // Shows the empty-track hint when the sound effect list has at most one entry.
        updateSoundEffectHint()
        // --- 音效部分的音频图编辑 结束 ---

        // 主页快速作品配乐没有返回按钮
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_back).visibility = if (isHomeQuickOperate) View.GONE else View.VISIBLE
        // 后退按钮
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_back)
            .setOnClickListener {
                (activity as ProductEditActivity).closeBgmOperate()
            }

        // 确定按钮
        setCompleteEnabled(false)
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_complete)
            .setOnClickListener { saveAndExit() }
        // Opens the picker in replace mode; the chosen file comes back as a MusicFileEvent with
        // ADD_TYPE_REPLACE and is applied to selectedSegmentId.
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_change).setOnClickListener {
            val musicType = if (isBgmMode) MusicFileEvent.MUSIC_TYPE_BGM else MusicFileEvent.MUSIC_TYPE_SOUND_EFFECT
            startActivity<AddMusicActivity>(
                    "bgm_add_type" to MusicFileEvent.ADD_TYPE_REPLACE,
                    "music_type" to musicType)
        }
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_delete)
            .setOnClickListener { showDeleteDialog() }
        // Toggles cut mode for the selected music segment. The waveform image is shown only in cut
        // mode.
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_cut).setOnClickListener {
            updateCutMode(!isCutMode, selectedBgmIndex)
            requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_bgm).visibility =
                if (isCutMode) View.VISIBLE else View.GONE
            // 开启剪切时，在布局完成后摆放配乐波形图
            if (isCutMode) {
                // Positioned after the next layout pass, because the pass triggered by the
                // visibility change would overwrite bounds set by layout() now.
                waitBgmImageLayout()
            }
            // Tells the track view whether its region is in cut state, which changes how it
            // reports drags back through onRegionMove.
            requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_operate_bgm)
                .setBgmRegionImageViewCutStatus(isCutMode)
        }
        // The selected state serves as a highlight while the popup is open; the popup's dismiss
        // listener clears it.
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_sound).isSelected = false
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_sound)
            .setOnClickListener {
                // Highlighted before the popup opens; showVolumePopup reads the selected segment,
                // so it needs a selection.
                requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_sound).isSelected = true
                showVolumePopup()
            }
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_more).isSelected = false
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_more)
            .setOnClickListener {
                // Same highlight pattern for the fade popup.
                requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_more).isSelected = true
                showFadePopup()
            }
        // Toggles playback of the selected sound effect; before playing it sends the mutex event
        // so other modules stop their sound.
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_play_sound_effects)
            .setOnClickListener {
                // 控制音频暂停和播放
                if (isPlaying) {
                    pauseSound()
                } else {
                    //通知暂停其它模块的声音播放
                    Bus.send(MediaPlayMutexEvent(4))
                    playSound()
                }
            }
        // 触发取消选中
        requireView().findViewById<View>(R.id.frag_prod_bgm_v_cancel_selected).setOnClickListener {
            // Commits the current region before clearing, so the edits survive the deselection.
            saveSelectedRegion()
            clearSelection()
        }
        // 切换到配乐
        requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_operate_bgm)
            .setOnClickListener { setEditMode(true) }
        requireView().findViewById<TextView>(R.id.frag_prod_bgm_tv_bgm)
            .setOnClickListener { setEditMode(true) }
        // 切换到音效
        requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_sound_effects)
            .setOnClickListener { setEditMode(false) }
        // Same for the sound effect label.
        requireView().findViewById<TextView>(R.id.frag_prod_bgm_tv_sound_effects)
            .setOnClickListener { setEditMode(false) }
        // 录制音效
        requireView().findViewById<DubbingStartBtn>(R.id.frag_prod_bgm_ib_record)
            .setRecordListener(object : DubbingStartBtn.RecordListener {
                override fun onRecordProgress(duration: Int, status: Int) {
                    when (status) {
                        0 -> {
                            // The free region is looked up at the drag line position on the sound
                            // effect track.
                            freeRegion = viewModel.findSilenceAt(playPosition.toLong(), soundEffectList)
                            // 没有可用的空白区域
                            if (freeRegion == null) {
                                ToastHelper.getInstance(context).showResId(R.string.dx_bgm_remain_time_short_hint)
                            } else {
                                isRecordFinished = false
                                // Each attempt gets a fresh negative id (-101 first), which
                                // updateRegionView uses to tell this recording's preview apart.
                                recordSegmentId -= 1
                                requestPermissionsSafely(
                                        arrayOf("android.permission.RECORD_AUDIO"),
                                        R.string.dx_audio_record_permisson_request,
                                        RECORD_PERMISSION_REQUEST_CODE)
                            }
                        }
                        // Does nothing until the permission callback has run and a free region was
                        // found.
                        1 -> if (recordPermissionGranted && freeRegion != null) {
                            // Redraws the track with nothing selected, so the growing recording is
                            // drawn on a clean track.
                            refreshSoundEffectSegments(-1, 0)
                            val soundEffectsHintTextView = requireView().findViewById<TextView>(R.id.frag_prod_bgm_segment_tv_sound_effect_hint)
                            soundEffectsHintTextView.visibility = View.GONE
                            updateRecordingRegion(duration, recordSegmentId)
                            // If capture fails to start, the recording is marked finished so
                            // status 3 and 4 skip it.
                            if (!viewModel.startRecording()) {
                                isRecordFinished = true
                            }
                        }
                        3 -> {
                            // Finishes with the reported duration. When nothing is in progress it
                            // only restores the empty-track hint.
                            if (recordPermissionGranted && freeRegion != null && !isRecordFinished) {
                                updateRecordingRegion(duration, recordSegmentId)
                                onRecordFinished(duration)
                            } else {
                                updateSoundEffectHint()
                            }
                        }
                        4 -> {
                            if (recordPermissionGranted && freeRegion != null && !isRecordFinished) {
                                updateRecordingRegion(duration, recordSegmentId)
                                // 超出空白区域时结束录音
                                if (duration > freeRegion!!.getEnd()) {
                                    onRecordFinished(freeRegion!!.getEnd())
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * The hint shows only on the sound effect track when that list has zero or one entry.
     */
    private fun updateSoundEffectHint() {
        val soundEffectsHintTextView = requireView().findViewById<TextView>(R.id.frag_prod_bgm_segment_tv_sound_effect_hint)
        soundEffectsHintTextView.visibility = if (soundEffectList.size <= 1 && !isBgmMode) View.VISIBLE else View.GONE
    }

    /**
     * 切换配乐/音效编辑
     */
    private fun setEditMode(mode: Boolean) {
        saveSelectedRegion()
        if (mode) {
            if (isBgmMode) {
                clearSelection()
            }
            selectedBgmIndex = -1
            showBgmPanel()
        } else {
            if (!isBgmMode) {
                clearSelection()
            }
            selectedSoundEffectIndex = -1
            showSoundEffectPanel()
        }
    }

    /**
     * Deselects on each track that has a selection, hides the waveform image and cut state for
     * music, and redraws that track with duration 0.
     */
    private fun clearSelection() {
        if (selectedBgmIndex != -1) {
            selectedBgmIndex = -1
            val bgmImage = requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_bgm)
            bgmImage.visibility = View.GONE
            updateCutMode(false, selectedBgmIndex)
            refreshBgmSegments(selectedBgmIndex, 0)
        }
        if (selectedSoundEffectIndex != -1) {
            selectedSoundEffectIndex = -1
            updateOperateButtons(selectedSoundEffectIndex)
            refreshSoundEffectSegments(selectedSoundEffectIndex, 0)
        }
    }

    /**
     * Music-track write-back: stores the new edges, writes them into the selected segment and
     * moves the drag line to the dragged edge.
     */
    private fun onRegionChanged(widthIndex: Int, start: Int, end: Int) {
        trimStart = start
        trimEnd = end
        applyToBgmList(true)
        updateDragLinePosition(widthIndex)
    }

    /**
     * 拖动选区边界后更新指示线位置
     */
    private fun updateDragLinePosition(widthIndex: Int) {
        when (widthIndex) {
            -1 -> {
                val bgmDragLine = requireView().findViewById<DragLineView>(R.id.frag_prod_bgm_drag_line)
                bgmDragLine.setNewPosition(viewModel.pixelToMillis(trimStart).toLong())
            }
            1 -> {
                val bgmDragLine = requireView().findViewById<DragLineView>(R.id.frag_prod_bgm_drag_line)
                bgmDragLine.setNewPosition(viewModel.pixelToMillis(trimEnd).toLong())
            }
        }
    }

    /**
     * Converts the current pixel region into milliseconds for whichever track has a selection.
     * Callers run it before trimStart and trimEnd are reused.
     */
    private fun saveSelectedRegion() {
        if (selectedSoundEffectIndex != -1) {
            applySoundEffectRegion()
        }
        if (selectedBgmIndex != -1) {
            applyBgmRegion()
        }
    }

    /**
     * Draws the recording preview from the free region's start only while the elapsed time has not
     * passed the region end. Its size comes from roundToTwoDecimals of elapsed time against the
     * total duration.
     */
    private fun updateRecordingRegion(time: Int, segmentId: Int) {
        if (time <= freeRegion!!.getEnd()) {
            requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_sound_effects).updateRegionView(
                freeRegion!!.getStart(),
                viewModel.totalDuration,
                ProductHelper.roundToTwoDecimals(time, viewModel.totalDuration.toFloat()),
                segmentId
            )
        }
    }

    /**
     * On success the recording becomes a new sound effect segment; on failure the track is
     * redrawn, which drops the preview.
     */
    private fun onRecordFinished(duration: Int) {
        isRecordFinished = true
        recordDuration = duration
        if (viewModel.stopRecording(duration)) {
            addRecordedSoundEffect()
        } else {
            refreshSoundEffectSegments(-1, 0)
        }
    }

    /**
     * Needs freeRegion and a non-null recordPath. insertIndex is read right after
     * insertRecordedSegment, which sets it for this insertion.
     */
    private fun addRecordedSoundEffect() {
        currentSource = viewModel.recordPath
        currentDuration = recordDuration
        // 将录音加入音效列表
        soundEffectList = viewModel.insertRecordedSegment(freeRegion!!, recordDuration, currentSource!!, currentDuration, soundEffectList)

        selectedSoundEffectIndex = viewModel.insertIndex
        selectedSegmentId = soundEffectList[selectedSoundEffectIndex].originalStartTime
        refreshSoundEffectSegments(selectedSoundEffectIndex, currentDuration)
        // Written back 10 ms later, after the redraw above, using whatever trimStart and trimEnd
        // hold at that moment.
        Handler().postDelayed({ applyToSoundList(true) }, 10)
        updateOperateButtons(selectedSoundEffectIndex)
        // Plays the new recording right away as feedback.
        playSound()
    }

    /**
     * Runs only when switching from the sound effect track. It drops the sound effect selection,
     * swaps the add buttons, leaves cut mode and animates music to the tall track.
     */
    private fun showBgmPanel() {
        if (!isBgmMode) {
            isBgmMode = true
            if (selectedSoundEffectIndex != -1) {
                selectedSoundEffectIndex = -1
            }
            requireView().findViewById<ImageButton>(R.id.frag_prod_bgm_ib_add_sound_effects).visibility = View.GONE
            requireView().findViewById<ImageButton>(R.id.frag_prod_bgm_ib_add_bgm).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_bgm).visibility = View.GONE
            updateCutMode(false, selectedBgmIndex)

            val bgmLayoutParams = requireView().findViewById<ImageView>(R.id.frag_prod_bgm_segment_bgm_bg)
                .layoutParams as ConstraintLayout.LayoutParams
            // Music track top margin is 39 dp here and 24 dp in the sound effect layout.
            bgmLayoutParams.topMargin = DensityUtils.dp2px(context, 39f)

            // 放大配乐轨道，缩小音效轨道
            val animator1 = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.frag_prod_bgm_segment_bgm_bg), "scaleY", 1.0f, 3.0f)
            val animator2 = ObjectAnimator.ofFloat(requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_operate_bgm), "scaleY", 1.0f, 3.0f)
            val animator3 = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.frag_prod_bgm_segment_sound_effect_bg), "scaleY", 1.0f, 1 / 3.0f)
            val animator4 = ObjectAnimator.ofFloat(requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_sound_effects), "scaleY", 1.0f, 1 / 3.0f)
            // One listener is enough because all four animators start together; the redraw gives
            // only the active track the highlight duration.
            animator4.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                    refreshBgmSegments(selectedBgmIndex, currentDuration)
                    refreshSoundEffectSegments(selectedSoundEffectIndex, 0)
                }

                override fun onAnimationEnd(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationCancel(animation: Animator?) {}
            })
            // All four scale animations run together over 500 ms.
            val animatorSet = AnimatorSet()
            animatorSet.play(animator1).with(animator2).with(animator3).with(animator4)
            animatorSet.duration = 500
            animatorSet.start()
        }
    }

    /**
     * Mirror of showBgmPanel. It runs only when leaving music mode, drops the music selection and
     * hides its waveform image.
     */
    private fun showSoundEffectPanel() {
        if (isBgmMode) {
            isBgmMode = false
            if (selectedBgmIndex != -1) {
                selectedBgmIndex = -1
                val imageView = requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_bgm)
                imageView.visibility = View.GONE
            }
            requireView().findViewById<ImageButton>(R.id.frag_prod_bgm_ib_add_bgm).visibility = View.GONE
            requireView().findViewById<ImageButton>(R.id.frag_prod_bgm_ib_add_sound_effects).visibility = View.VISIBLE

            // Sets the play/record buttons for the sound effect selection, which after a switch is
            // whatever index was kept.
            updateOperateButtons(selectedSoundEffectIndex)

            val bgmSegmentView = requireView().findViewById<ImageView>(R.id.frag_prod_bgm_segment_bgm_bg)
            val bgmLayoutParams = bgmSegmentView.layoutParams as ConstraintLayout.LayoutParams
            bgmLayoutParams.topMargin = DensityUtils.dp2px(context, 24f)

            // 还原音效轨道，缩小配乐轨道
            val animator1 = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.frag_prod_bgm_segment_sound_effect_bg), "scaleY", 1 / 3.0f, 1.0f)
            val animator2 = ObjectAnimator.ofFloat(requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_sound_effects), "scaleY", 1 / 3.0f, 1.0f)
            val animator3 = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.frag_prod_bgm_segment_bgm_bg), "scaleY", 3.0f, 1.0f)
            val animator4 = ObjectAnimator.ofFloat(requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_operate_bgm), "scaleY", 3.0f, 1.0f)
            // Redraws at animation start, highlighting only the sound effect track.
            animator4.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                    refreshBgmSegments(selectedBgmIndex, 0)
                    refreshSoundEffectSegments(selectedSoundEffectIndex, currentDuration)
                }

                override fun onAnimationEnd(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationCancel(animation: Animator?) {}
            })
            val animatorSet = AnimatorSet()
            animatorSet.play(animator1).with(animator2).with(animator3).with(animator4)
            animatorSet.duration = 500
            animatorSet.start()
        }
    }

    /**
     * Only the selected segment changes. startTime comes from trimStart, duration from the trimmed
     * range, and weight from roundToTwoDecimals(duration, totalDuration). With index -1 nothing
     * changes, which is why saveAndExit can call it unconditionally.
     */
    private fun applyBgmRegion() {
        val bgmSegments = bgmList
        for (i in bgmSegments.indices) {
            val segment = bgmSegments[i]
            if (i == selectedBgmIndex) {
                segment.startTime = viewModel.pixelToMillis(trimStart)
                segment.duration = viewModel.rangeToDuration(trimStart, trimEnd)
                val duration = segment.duration
                segment.weight = ProductHelper.roundToTwoDecimals(duration, viewModel.totalDuration.toFloat())
            }
        }
    }

    /**
     * Same conversion as applyBgmRegion; it also sets fadeSoundEffectStartTime to -1 and
     * fakeSoundEffectDurationDif to 0 on the edited segment.
     */
    private fun applySoundEffectRegion() {
        val soundEffects = soundEffectList
        for (i in soundEffects.indices) {
            val segment = soundEffects[i]
            if (i == selectedSoundEffectIndex) {
                segment.startTime = viewModel.pixelToMillis(trimStart)
                segment.fadeSoundEffectStartTime = -1
                segment.fakeSoundEffectDurationDif = 0
                segment.duration = viewModel.rangeToDuration(trimStart, trimEnd)
                val duration = segment.duration
                segment.weight = ProductHelper.roundToTwoDecimals(duration, viewModel.totalDuration.toFloat())
            }
        }
    }

    /**
     * One-shot listener: it removes itself on the first layout pass, then places the waveform
     * image.
     */
    private fun waitBgmImageLayout() {
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_bgm).viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_bgm).viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                    layoutBgmImage()
                }
            })
    }

    /**
     * Every subscription is registered against this fragment and removed together by
     * Bus.unregister in onDestroyView.
     */
    private fun bindBusEvents() {
        // Handles audio chosen in AddMusicActivity, either replacing the selected segment's file
        // or inserting a new segment at playPosition.
        Bus.observe<MusicFileEvent>().subscribe { musicFileEvent: MusicFileEvent ->
            val isBgm = musicFileEvent.musicType == MusicFileEvent.MUSIC_TYPE_BGM
            if (musicFileEvent.fromType == MusicFileEvent.ADD_TYPE_REPLACE) {
                // 所选择片段太短
                if (musicFileEvent.length < 1000) {
                    ToastHelper.getInstance(context).showResId(R.string.dx_pro_bgm_length_short_hint)
                } else {
                    currentSource = musicFileEvent.filePath
                    currentDuration = musicFileEvent.length
                    // When the new audio is shorter than the selected range, updateSegmentFile
                    // adjusts the segment found by selectedSegmentId and the track is redrawn.
                    val regionDuration = viewModel.rangeToDuration(trimStart, trimEnd)
                    // 新音频比选区短时需要调整片段
                    if (currentDuration < regionDuration) {
                        viewModel.updateSegmentFile(if (isBgm) bgmList else soundEffectList, selectedSegmentId, currentDuration, currentSource!!)
                        if (isBgm) {
                            refreshBgmSegments(selectedBgmIndex, currentDuration)
                        } else {
                            refreshSoundEffectSegments(selectedSoundEffectIndex, currentDuration)
                        }
                    }
                    // Delayed 10 ms so the write-back follows the redraw; segmentStart is reset so
                    // the new file starts at the region's left edge.
                    Handler().postDelayed({
                        segmentStart = 0
                        if (isBgm) {
                            applyToBgmList(true)
                        } else {
                            applyToSoundList(true)
                        }
                    }, 10)
                }
            } else {
                // New audio always starts at offset 0 inside its region.
                segmentStart = 0
                currentSource = musicFileEvent.filePath
                currentDuration = musicFileEvent.length
                if (isBgm) {
                    // The last argument is 0 for the music track and 2 for sound effects, the same
                    // codes replaceSegment receives.
                    val bgmSegments = viewModel.insertBgmSegment(playPosition, currentSource!!, currentDuration, bgmList, 0)
                    // A null list means the insertion failed; the old list and selection stay as
                    // they were.
                    if (bgmSegments == null) {
                        ToastHelper.getInstance(context).showResId(R.string.dx_operate_wrong_hint)
                    } else {
                        bgmList = bgmSegments
                        selectedBgmIndex = viewModel.insertIndex
                        selectedSegmentId = bgmList[selectedBgmIndex].originalStartTime
                        refreshBgmSegments(selectedBgmIndex, currentDuration)
                        Handler().postDelayed({ applyToBgmList(true) }, 10)
                    }
                    requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_bgm).visibility = View.GONE
                } else {
                    val soundSegments = viewModel.insertBgmSegment(playPosition, currentSource!!, currentDuration, soundEffectList, 2)
                    if (soundSegments == null) {
                        ToastHelper.getInstance(context).showResId(R.string.dx_operate_wrong_hint)
                    } else {
                        soundEffectList = soundSegments
                        selectedSoundEffectIndex = viewModel.insertIndex
                        selectedSegmentId = soundEffectList[selectedSoundEffectIndex].originalStartTime
                        refreshSoundEffectSegments(selectedSoundEffectIndex, currentDuration)
                        Handler().postDelayed({ applyToSoundList(true) }, 10)
                    }
                }
            }
            // Refreshes the buttons for the track the event targeted.
            if (isBgm) {
                updateCutMode(false, selectedBgmIndex)
            } else {
                updateOperateButtons(selectedSoundEffectIndex)
            }
            // 指示线移到选区结尾
            Handler().postDelayed({
                playPosition = viewModel.pixelToMillis(trimEnd)
                view?.findViewById<DragLineView>(R.id.frag_prod_bgm_drag_line)?.setNewPosition(playPosition.toLong())
            }, 30)
        }.registerInBus(this)
        // Follows playback time reported elsewhere by moving the drag line.
        Bus.observe<PlayTimeEvent>().subscribe { playTimeEvent: PlayTimeEvent ->
            requireView().findViewById<DragLineView>(R.id.frag_prod_bgm_drag_line).setNewPosition(playTimeEvent.currentPlayTime)
        }.registerInBus(this)
        // Sent by this fragment's own save success, so saving redraws both tracks from the view
        // model.
        Bus.observe<BgmOperateCompleteEvent>().subscribe { reloadLists() }.registerInBus(this)
        // A role change only marks the tracks stale and trims items beyond the product end; the
        // redraw waits for BgmFragmentShowEvent.
        Bus.observe<RoleEvent>().subscribe {
            needRefresh = true
            onProductTimeChanged()
        }.registerInBus(this)
        // Handled the same way as RoleEvent.
        Bus.observe<KindEvent>().subscribe {
            needRefresh = true
            onProductTimeChanged()
        }.registerInBus(this)
        // Reloads only once per stale mark, clearing the flag first.
        Bus.observe<BgmFragmentShowEvent>().subscribe {
            if (needRefresh) {
                needRefresh = false
                reloadAll()
            }
        }.registerInBus(this)

        //音频播放互斥信号
        Bus.observe<MediaPlayMutexEvent>().subscribe { mediaPlayMutexEvent: MediaPlayMutexEvent ->
            if (mediaPlayMutexEvent.type != 4) {
                //暂停当前模块声音
                pauseSound()
            }
        }.registerInBus(this)
    }

    /**
     * The completion listener is set again on every play, so the player resets this fragment's
     * icon when playback ends.
     */
    private fun prepareSoundPlayer() {
        if (soundPlayer == null) {
            soundPlayer = MediaPlayerManager.getInstance()
        }
        soundPlayer?.setOnCompletionListener(MediaPlayer.OnCompletionListener {
            isPlaying = false
            requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_play_sound_effects).setImageResource(R.drawable.dx_btn_play_small)
        })
    }

    /**
     * The path comes from the view model's item for selectedSegmentId when one exists, otherwise
     * from currentSource.
     */
    private fun playSound() {
        prepareSoundPlayer()
        isPlaying = true
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_play_sound_effects).setImageResource(R.drawable.dx_btn_pause_small)
        val audioItem = viewModel.findAudioItemAt(selectedSegmentId)
        val path = audioItem?.source ?: currentSource
        soundPlayer?.play(path)
    }

    /**
     * Only acts while playing, so repeated mutex events or deletes do not touch the player.
     */
    private fun pauseSound() {
        if (isPlaying) {
            requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_play_sound_effects).setImageResource(R.drawable.dx_btn_play_small)
            isPlaying = false
            soundPlayer?.stop()
        }
    }

    /**
     * 把当前的选区和音频写回选中的配乐片段
     *
     * @param isUpdate 是否有改动
     */
    private fun applyToBgmList(isUpdate: Boolean) {
        // Writes into every segment whose originalStartTime matches the key. A null source is
        // stored as an empty path.
        for (segment in bgmList) {
            if (segment.originalStartTime == selectedSegmentId) {
                segment.endIvBgmLeftDistanceToRegionLeft = segmentStart
                segment.bgmRegionLeft = trimStart
                segment.bgmRegionRight = trimEnd
                segment.bgmPath = currentSource ?: ""
                segment.bgmLength = currentDuration
                segment.isChanged = isUpdate
            }
        }
        // Each write-back re-checks whether the complete button should be enabled.
        refreshCompleteButton()
    }

    /**
     * Same as applyToBgmList, except the image offset is always 0 because sound effects cannot be
     * cut.
     */
    private fun applyToSoundList(isUpdate: Boolean) {
        for (segment in soundEffectList) {
            if (segment.originalStartTime == selectedSegmentId) {
                segment.endIvBgmLeftDistanceToRegionLeft = 0
                segment.bgmRegionLeft = trimStart
                segment.bgmRegionRight = trimEnd
                segment.bgmPath = currentSource ?: ""
                segment.bgmLength = currentDuration
                segment.isChanged = isUpdate
            }
        }
        refreshCompleteButton()
    }

    /**
     * Needs a valid selectedBgmIndex. Width is the audio length in pixels; the left offset is
     * region left minus the stored image distance minus the sidebar margin. Example: 200 − 50 − 16
     * = 134.
     */
    private fun layoutBgmImage() {
        val segment = bgmList[selectedBgmIndex]
        currentSource = segment.bgmPath
        currentDuration = segment.bgmLength
        bgmImageWidth = viewModel.timeToPixel(segment.bgmLength)
        val regionOffset = segment.bgmRegionLeft - segment.endIvBgmLeftDistanceToRegionLeft
        moveBgmImage(bgmImageWidth, (regionOffset - sidebarMarginLeft).toFloat())
    }

    /**
     * Moves relative to the current x, so calls add up. Example: x=0, offset=134, sliderWidth=10,
     * width=300 gives left 144 and right 444.
     */
    private fun moveBgmImage(width: Int, offset: Float) {
        val bgmImageView = requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_bgm)
        bgmImageView.layout(
            (bgmImageView.x + offset + sliderWidth).toInt(),
            bgmImageView.y.toInt(),
            (bgmImageView.x + width + offset + sliderWidth).toInt(),
            (bgmImageView.y + bgmImageView.height).toInt()
        )
    }

    /**
     * Enabled exactly when hasSelectedSegments reports true for either list.
     */
    private fun refreshCompleteButton() {
        setCompleteEnabled(viewModel.hasSelectedSegments(bgmList, soundEffectList))
    }

    private fun setCompleteEnabled(enabled: Boolean) {
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_complete).isEnabled = enabled
    }

    /**
     * Expects a non-null Boolean. Success disables the complete button and broadcasts the reload;
     * failure leaves the lists as they are.
     */
    private fun observeSaveResult() {
        viewModel.mergeResult.observe(viewLifecycleOwner, Observer { success ->
            progressDialog?.dismiss()
            requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_bgm).visibility = View.GONE

            if (success!!) {
                Bus.send(BgmOperateCompleteEvent())
                setCompleteEnabled(false)
            } else {
                ToastHelper.getInstance(context).showResId(R.string.dx_save_failed)
            }
        })
    }

    /**
     * Music-track controls: cut stays visible while play and record hide. With a selection, cut
     * mode disables the other buttons and hides add; without one everything is disabled.
     */
    private fun updateCutMode(cutMode: Boolean, selectedIndex: Int) {
        isCutMode = cutMode
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_cut).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_play_sound_effects).visibility = View.GONE
        requireView().findViewById<DubbingStartBtn>(R.id.frag_prod_bgm_ib_record).visibility = View.GONE
        // 有选中片段时才可操作
        if (selectedIndex >= 0) {
            requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_cut).isEnabled = true
            setAllButtonsEnabled(!cutMode)
            requireView().findViewById<ImageButton>(R.id.frag_prod_bgm_ib_add_bgm).visibility =
                if (cutMode) View.GONE else View.VISIBLE
            if (cutMode) {
                setOperateTitle(StatusEvent.STATUS_CUT)
            } else {
                setOperateTitle(StatusEvent.STATUS_EDIT)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_cut).isEnabled = false
            setAllButtonsEnabled(false)
            setOperateTitle(StatusEvent.STATUS_NORMAL)
        }
    }

    /**
     * Sound-effect controls: cut is INVISIBLE so it keeps its space. A selection shows play with
     * the play icon; none shows the record button instead.
     */
    private fun updateOperateButtons(selectedIndex: Int) {
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_cut).visibility = View.INVISIBLE
        if (selectedIndex >= 0) {
            // 选中音效时显示播放按钮，隐藏录音按钮
            requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_play_sound_effects).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_play_sound_effects)
                .setImageResource(R.drawable.dx_btn_play_small)
            requireView().findViewById<DubbingStartBtn>(R.id.frag_prod_bgm_ib_record).visibility = View.GONE
            setAllButtonsEnabled(true)
            setOperateTitle(StatusEvent.STATUS_EDIT)
        } else {
            requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_play_sound_effects).visibility = View.GONE
            requireView().findViewById<DubbingStartBtn>(R.id.frag_prod_bgm_ib_record).visibility = View.VISIBLE
            setAllButtonsEnabled(false)
            setOperateTitle(StatusEvent.STATUS_NORMAL)
        }
    }

    /**
     * Status values other than the three shown leave the title unchanged.
     */
    private fun setOperateTitle(status: Int) {
        if (status == StatusEvent.STATUS_NORMAL) {
            requireView().findViewById<TextView>(R.id.frag_prod_bgm_tv_operate_title).setText(R.string.dx_pro_music)
        } else if (status == StatusEvent.STATUS_EDIT) {
            requireView().findViewById<TextView>(R.id.frag_prod_bgm_tv_operate_title).setText(R.string.dx_edit_music)
        } else if (status == StatusEvent.STATUS_CUT) {
            requireView().findViewById<TextView>(R.id.frag_prod_bgm_tv_operate_title).setText(R.string.dx_audio_cut)
        }
    }

    /**
     * The four buttons that act on a selected segment are switched together.
     */
    private fun setAllButtonsEnabled(enabled: Boolean) {
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_change).isEnabled = enabled
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_delete).isEnabled = enabled
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_sound).isEnabled = enabled
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_more).isEnabled = enabled
    }

    /**
     * Cannot be cancelled by the user; only the mergeResult observer dismisses it.
     */
    private fun showProgressDialog() {
        progressDialog = ProgressDialog.show(context, null, getString(R.string.dx_operating))
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.setCancelable(false)
    }

    /**
     * Needs a selection on the active track; the delete button is enabled only when one exists.
     */
    private fun showDeleteDialog() {
        CustomAlertDialog.AlertDialogBuilder(context)
            .setMessage(if (isBgmMode) R.string.dx_bgm_delete_hint else R.string.dx_sound_effect_delete_hint)
            .setCancelListener(View.OnClickListener { })
            .setConfirmText(R.string.dx_delete)
            .setConfirmListener(View.OnClickListener {
                if (isBgmMode) {
                    // The view model is told to drop the segment by its key and type code before
                    // it leaves the local list.
                    viewModel.replaceSegment(bgmList[selectedBgmIndex].originalStartTime, 0)
                    bgmList.removeAt(selectedBgmIndex)
                    selectedBgmIndex = -1
                    requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_bgm).visibility = View.GONE
                    requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_operate_bgm)
                        .removeAllViews()
                    updateCutMode(false, selectedBgmIndex)
                    // Redrawn only when segments remain, since removeAllViews already emptied the
                    // track.
                    if (bgmList.isNotEmpty()) {
                        requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_operate_bgm)
                            .layoutSegments(bgmList, selectedBgmIndex, 0, viewModel.totalDuration.toInt())
                    }
                } else {
                    viewModel.replaceSegment(soundEffectList[selectedSoundEffectIndex].originalStartTime, 2)
                    soundEffectList.removeAt(selectedSoundEffectIndex)
                    selectedSoundEffectIndex = -1
                    requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_sound_effects).removeAllViews()
                    updateOperateButtons(selectedSoundEffectIndex)
                    if (soundEffectList.isNotEmpty()) {
                        requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_sound_effects)
                            .layoutSegments(soundEffectList, selectedSoundEffectIndex, 0, viewModel.totalDuration.toInt())
                    }
                    updateSoundEffectHint()
                    // Stops any sound effect preview, which may have been the deleted segment.
                    pauseSound()
                }
                refreshCompleteButton()
            })
            .build()
            .show()
    }

    /**
     * Index of the selection on whichever track is active; -1 when none.
     */
    private fun selectedIndex(): Int {
        return if (isBgmMode) selectedBgmIndex else selectedSoundEffectIndex
    }

    /**
     * Lets the host close an open popup.
     */
    internal fun dismissPopup() {
        popupWindow?.dismiss()
    }

    private fun currentList(): MutableList<BgmSegmentInfo> {
        return if (isBgmMode) bgmList else soundEffectList
    }

    /**
     * 配乐 音效 音量调节
     */
    private fun showVolumePopup() {
        val selectedIndex = selectedIndex()
        val list = currentList()
        val vol = list[selectedIndex].bgmSettingInfo.sound
        popupWindow?.dismiss()
        val popupView = View.inflate(context, R.layout.dx_pop_bgm_sound, null)
        val volInt = (vol * 100).toInt()
        val textView = popupView.findViewById<TextView>(R.id.pop_bgm_tv_sound)
        textView.text = "$volInt%"
        val seekBar = popupView.findViewById<VerticalSeekBar>(R.id.pop_bgm_sb_sound)
        seekBar.setProgress(volInt)
        // Passed to the seek bar as its rect size of 18 by 18.
        val rectWidth = 18
        val rectHeight = 18
        seekBar.setRectSize(rectWidth, rectHeight)
        seekBar.setSelectColor(resources.getColor(R.color.bgm_vertical_seekbar_bg))
        seekBar.setUnSelectColor(resources.getColor(R.color.bgm_vertical_seekbar_bg))
        seekBar.setmInnerProgressWidth(1)

        seekBar.setOnSlideChangeListener(object : VerticalSeekBar.OnSlideChangeListener {

            override fun onStartSlide(slideView: VerticalSeekBar?, progress: Int) {}

            override fun onProgressChanged(slideView: VerticalSeekBar?, progress: Int) {
                val textView = popupView.findViewById<TextView>(R.id.pop_bgm_tv_sound)
                textView.text = "$progress%"
            }

            override fun onStopSlide(slideView: VerticalSeekBar?, progress: Int) {
                val textView = popupView.findViewById<TextView>(R.id.pop_bgm_tv_sound)
                textView.text = "$progress%"
                viewModel.setVolume(progress / 100f, selectedIndex, list)
                refreshCompleteButton()
            }
        })

        // Outside touches dismiss it, and the dismiss listener clears the volume button highlight.
        popupWindow = PopupTip.Builder(context).setContentView(popupView)
                .setSize(resources.getDimension(R.dimen.dx_pop_bgm_sound_w).toInt(), resources.getDimension(R.dimen.dx_pop_bgm_sound_h).toInt())
                .setOutsideTouchable(true)
                .build()
        popupWindow?.setOnDismissListener { requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_sound).isSelected = false }
        // Anchored bottom-right; the navigation bar height is added to the y offset.
        popupWindow?.showAtLocation(popupView, Gravity.BOTTOM or Gravity.RIGHT, resources.getDimension(R.dimen.dx_pop_bgm_sound_x).toInt(), resources.getDimension(R.dimen.dx_pop_bgm_sound_y).toInt() + navigationBarHeight)
    }

    /**
     * 淡入淡出设置
     */
    private fun showFadePopup() {
        val index = selectedIndex()
        val list = currentList()
        val effect = list[index].bgmSettingInfo
        val isFadeIn = effect.isFadeIn
        val isFadeOut = effect.isFadeOut
        popupWindow?.dismiss()
        val popupView = View.inflate(context, R.layout.dx_pop_bgm_setting, null)
        val tvFadeInOpen = popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_open)
        tvFadeInOpen.isSelected = isFadeIn
        popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_open).setOnClickListener {
            if (!popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_open).isSelected) {
                popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_open).isSelected = true
                popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_close).isSelected = false
                viewModel.setFade(true, popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_open).isSelected, index, list)
                refreshCompleteButton()
            }
        }
        val tvFadeInClose = popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_close)
        tvFadeInClose.isSelected = !isFadeIn
        popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_close).setOnClickListener {
            if (!popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_close).isSelected) {
                popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_close).isSelected = true
                popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_open).isSelected = false
                viewModel.setFade(false, popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_open).isSelected, index, list)
                refreshCompleteButton()
            }
        }
        val tvFadeOutOpen = popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_open)
        tvFadeOutOpen.isSelected = isFadeOut
        popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_open).setOnClickListener {
            if (!popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_open).isSelected) {
                popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_open).isSelected = true
                popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_close).isSelected = false
                viewModel.setFade(popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_open).isSelected, true, index, list)
                refreshCompleteButton()
            }
        }
        val tvFadeOutClose = popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_close)
        tvFadeOutClose.isSelected = !isFadeOut
        popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_close).setOnClickListener {
            if (!popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_close).isSelected) {
                popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_close).isSelected = true
                popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_open).isSelected = false
                viewModel.setFade(popupView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_open).isSelected, false, index, list)
                refreshCompleteButton()
            }
        }
        // Built like the volume popup; dismissing it clears the fade button highlight.
        popupWindow = PopupTip.Builder(context).setContentView(popupView)
                .setSize(resources.getDimension(R.dimen.dx_pop_bgm_setting_w).toInt(), resources.getDimension(R.dimen.dx_pop_bgm_setting_h).toInt())
                .setOutsideTouchable(true)
                .build()
        popupWindow?.setOnDismissListener { requireView().findViewById<ImageView>(R.id.frag_prod_bgm_iv_more).isSelected = false }
        popupWindow?.showAtLocation(popupView, Gravity.BOTTOM or Gravity.RIGHT, resources.getDimension(R.dimen.dx_pop_bgm_setting_x).toInt(), resources.getDimension(R.dimen.dx_pop_bgm_setting_y).toInt() + navigationBarHeight)
    }

    /**
     * Drops items beyond the product's new end; the tracks are redrawn later by reloadAll.
     */
    private fun onProductTimeChanged() {
        viewModel.trimItemsBeyondEnd()
    }

    /**
     * Refreshes scene titles and the drag line's total time before reloading both tracks.
     */
    private fun reloadAll() {
        refreshSceneTitle()
        requireView().findViewById<DragLineView>(R.id.frag_prod_bgm_drag_line)
            .setTotalTime(viewModel.totalDuration.toLong())
        reloadLists()
    }

    /**
     * Replaces both lists from the view model and redraws both tracks with nothing highlighted.
     */
    private fun reloadLists() {
        bgmList = viewModel.getBgmList()
        soundEffectList = viewModel.getSoundEffectList()
        refreshBgmSegments(-1, 0)
        refreshSoundEffectSegments(-1, 0)
    }

    /**
     * Old scenes are cleared before the new timings are set.
     */
    private fun refreshSceneTitle() {
        val sceneList = viewModel.buildSceneTimings()
        requireView().findViewById<BgmSceneTitleView>(R.id.frag_prod_bgm_scene_title).clearScenes()
        requireView().findViewById<BgmSceneTitleView>(R.id.frag_prod_bgm_scene_title).setScenes(sceneList)
    }

    /**
     * Full redraw of the music track. Callers pass the current duration only when music is the
     * active track, and 0 otherwise.
     */
    private fun refreshBgmSegments(selectedIndex: Int, duration: Int) {
        requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_operate_bgm)
            .removeAllViews()
        requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_operate_bgm)
            .layoutSegments(bgmList, selectedIndex, duration, viewModel.totalDuration.toInt())
    }

    /**
     * Same full redraw for sound effects, also updating the empty-track hint.
     */
    private fun refreshSoundEffectSegments(selectedIndex: Int, duration: Int) {
        requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_sound_effects)
            .removeAllViews()
        requireView().findViewById<BgmSegmentOperateView>(R.id.frag_prod_bgm_segment_sound_effects)
            .layoutSegments(soundEffectList, selectedIndex, duration, viewModel.totalDuration.toInt())
        updateSoundEffectHint()
    }

    /**
     * Stops playback and converts both regions to milliseconds before the indices are cleared,
     * because applyBgmRegion and applySoundEffectRegion read them.
     */
    fun saveAndExit() {
        showProgressDialog()
        pauseSound()
        applyBgmRegion()
        applySoundEffectRegion()
        selectedBgmIndex = -1
        selectedSoundEffectIndex = -1
        if (isBgmMode) {
            updateCutMode(false, selectedBgmIndex)
        } else {
            updateOperateButtons(selectedSoundEffectIndex)
        }

        // 更新配乐列表
        viewModel.buildGaps(bgmList)

        // 更新音效列表
        viewModel.buildGaps(soundEffectList)

        // Music segments come first, then sound effects; the merge result arrives through
        // mergeResult.
        val list: MutableList<BgmSegmentInfo> = ArrayList()
        list.addAll(bgmList)
        list.addAll(soundEffectList)
        viewModel.prepareSegmentsForMerge(list)
    }

    /**
     * 首次进入时显示音效录制提示
     */
    private fun showSoundEffectTipIfNeeded() {
        if (TipsHelper.getTimes("RECORD_SOUND_EFFECT_TIPS_TIMES") > 0) {
            return
        }
        TipsHelper.addTimes("RECORD_SOUND_EFFECT_TIPS_TIMES")
        requireView().findViewById<ImageView>(R.id.frag_prod_bgm_segment_sound_effect_bg)
            .setBackgroundResource(R.drawable.dx_sp_bgm_segment_view_bg2)
        requireView().findViewById<DubbingStartBtn>(R.id.frag_prod_bgm_ib_record).viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    requireView().findViewById<DubbingStartBtn>(R.id.frag_prod_bgm_ib_record).viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                    // Home quick operate waits 800 ms before showing the tip, otherwise 50 ms.
                    val delay = if (isHomeQuickOperate) 800L else 50L
                    requireView().findViewById<DubbingStartBtn>(R.id.frag_prod_bgm_ib_record).postDelayed({
                        showTipPopup(
                                requireView().findViewById<DubbingStartBtn>(R.id.frag_prod_bgm_ib_record),
                                R.drawable.dx_product_edit_tip_sound_effect,
                                true,
                                resources.getDimension(R.dimen.dx_sound_effect_tip_x).toInt(),
                                resources.getDimension(R.dimen.dx_sound_effect_tip_y).toInt())
                    }, delay)
                }
            })
    }

    /**
     * 显示提示图片弹窗
     */
    private fun showTipPopup(anchor: View, resourceId: Int, autoDismiss: Boolean, x: Int, y: Int) {
        val tipImageView = ImageView(context)
        tipImageView.setImageResource(resourceId)
        val pop = PopupTip.Builder(context).setContentView(tipImageView).setOutsideTouchable(autoDismiss).build()
        pop.setOnDismissListener { requireView().findViewById<ImageView>(R.id.frag_prod_bgm_segment_sound_effect_bg).setBackgroundResource(R.drawable.dx_sp_bgm_segment_view_bg) }
        pop.showAsDropDown(anchor, x, y)
    }

    /**
     * Returns the instance built in onCreateView; called earlier, it throws.
     */
    override fun createViewModel(): BaseWorkViewModel? {
        return viewModel
    }

    /**
     * Stops all bus delivery, detaches the drag-line listener, closes any popup and releases the
     * player.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Bus.unregister(this)
        // Uses the drag line's current observer when the view can still be found, otherwise the
        // stored one.
        val layoutObserver = view?.findViewById<DragLineView>(R.id.frag_prod_bgm_drag_line)?.viewTreeObserver
            ?: globalLayoutObserver
        // isAlive is checked because removing a listener from a dead ViewTreeObserver throws
        // IllegalStateException.
        if (layoutObserver != null && layoutObserver.isAlive) {
            layoutObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        }
        popupWindow?.dismiss()
        soundPlayer?.stop()
        soundPlayer?.release()
    }

    /**
     * Storage permission opens the music picker for a new segment; record permission only sets the
     * flag that status 1 of the record button checks.
     */
    override fun onPermissionGranted(requestCode: Int) {
        when (requestCode) {
            STORAGE_PERMISSION_REQUEST_CODE -> {
                // 可以选取音频文件
                startActivity<AddMusicActivity>(
                        "bgm_add_type" to MusicFileEvent.ADD_TYPE_NEW,
                        "music_type" to MusicFileEvent.MUSIC_TYPE_BGM)
            }
            RECORD_PERMISSION_REQUEST_CODE -> recordPermissionGranted = true
            else -> {
            }
        }
    }

    /**
     * Argument key and request codes shared by newInstance, onCreate and the permission callback.
     */
    companion object {
        private const val ARG_IS_HOME_QUICK_OPERATE = "IS_HOME_QUICK_OPERATE"   //主页快速作品配乐标识

        /**
         * Distinct codes let onPermissionGranted tell the storage request from the recording
         * request.
         */
        private const val STORAGE_PERMISSION_REQUEST_CODE = 6
        private const val RECORD_PERMISSION_REQUEST_CODE = 7

        /**
         * @param productId 作品id
         * @return A new instance of fragment ProductBgmOperateFragment.
         */
        @JvmStatic
        fun newInstance(productId: Long, isHomeQuickOperate: Boolean): ProductBgmOperateFragment {
            val fragment = BaseWorkFragment.newInstance(productId, ProductBgmOperateFragment::class)
            fragment.arguments?.putBoolean(ARG_IS_HOME_QUICK_OPERATE, isHomeQuickOperate)
            return fragment
        }
    }
}
