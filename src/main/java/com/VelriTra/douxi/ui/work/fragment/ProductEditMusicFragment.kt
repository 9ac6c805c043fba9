/*
 * Edits two timeline lists of audio segments for a product and merges them into the audio. Both
 * lists are held by ProdEditMusicModel and drawn by EditMusicView. mSoundEffectList is drawn with
 * setBgmSegments, is active in the view's BGM mode and uses track code 0. mBgmList is drawn with
 * setSoundEffectSegments and uses track code 2. Picking, dragging, replacing, recording or tuning
 * a segment changes fragment fields first; changeValue or setBgm/setSoundEffect then copy them
 * into the segment, and mergerAudio resamples the segments marked changed. Events from other
 * screens arrive on the RxBus, and results come back through LiveData in observeData.
 */
package com.VelriTra.douxi.ui.work.fragment

import android.Manifest
import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.PopupWindow
import android.widget.TextView
import com.VelriTra.base.widget.popup.PopupTip
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.audio.BgmSegmentInfo
import com.VelriTra.douxi.core.work.audio.OperateFreeRegion
import com.VelriTra.douxi.ui.ViewModelFactory
import com.VelriTra.douxi.ui.base.PermissionWorkFragment
import com.VelriTra.douxi.ui.base.customview.CustomAlertDialog
import com.VelriTra.douxi.ui.helper.MediaPlayerManager
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.work.activity.AddMusicActivity
import com.VelriTra.douxi.ui.work.activity.ProductEditActivity
import com.VelriTra.douxi.ui.work.customview.DubbingStartBtn
import com.VelriTra.douxi.ui.work.customview.EditMusicView
import com.VelriTra.douxi.ui.work.event.BgmFragmentShowEvent
import com.VelriTra.douxi.ui.work.event.BgmOperateCompleteEvent
import com.VelriTra.douxi.ui.work.event.MusicFileEvent
import com.VelriTra.douxi.ui.work.event.DubbingStatusEvent
import com.VelriTra.douxi.ui.work.event.MediaPlayMutexEvent
import com.VelriTra.douxi.ui.work.event.PlayTimeEvent
import com.VelriTra.douxi.ui.work.event.RateChangedEvent
import com.VelriTra.douxi.ui.work.model.BaseWorkViewModel
import com.VelriTra.douxi.ui.work.model.ProdEditMusicModel
import com.VelriTra.douxi.utils.ScreenUtils
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.xw.repo.BubbleSeekBar
import kotlinx.android.synthetic.main.frag_product_edit_music.*
import org.jetbrains.anko.support.v4.startActivity
import com.VelriTra.base.utils.StatusBarUtils

/**
 * Holds at most one selected segment at a time. mEffectIndex points into mSoundEffectList and
 * mBgmIndex into mBgmList, and each selection handler resets the other index to -1. The selected
 * segment's values are copied into the fields below while it is edited.
 */
class ProductEditMusicFragment : PermissionWorkFragment() {
    /**
     * Read from the IS_HOME_QUICK_OPERATE argument in onCreate; when true, the back button is
     * hidden.
     */
    private var mIsQuickOperate: Boolean = false
    /**
     * Set by rate-change or dubbing events while the lists are trimmed. The next
     * BgmFragmentShowEvent then reloads the views once and clears it.
     */
    private var mIsPendingDialog: Boolean = false
    internal lateinit var mProdEditMusicModel: ProdEditMusicModel
    /**
     * File path of the selected or newly added audio. setBgm and setSoundEffect write it into the
     * segment and use "" when it is null.
     */
    private var mBgmInfo: String? = null

    /**
     * Holds the selected segment's bgmLength, or the length of newly picked or recorded audio.
     */
    private var mCurrentBgmPosition: Int = 0
    /**
     * Holds the selected segment's bgmRegionLeft, a pixel position that pixelToMillis turns into
     * the segment's start time.
     */
    private var mCurrentVolume: Int = 0
    /**
     * Holds the selected segment's bgmRegionRight. Together with mCurrentVolume it gives the
     * duration through rangeToDuration.
     */
    private var mCurrentFade: Int = 0
    private var mProgressDialog: ProgressDialog? = null
    private var mSettingPopup: PopupWindow? = null
    /**
     * Stays 0 unless the screen has a notch. It is added to the settings popup's y offset.
     */
    private var mStatusBarHeight: Int = 0
    private var mHasNotch: Boolean = false

    private var mMusicPlayer: MediaPlayerManager? = null
    private var mIsPlaying: Boolean = false
    private var mIsRecordPanelVisible: Boolean = false

    private var mIsRecordPermissionGranted: Boolean = false
    /**
     * Silent gap in mBgmList found when recording starts. The record states 1, 3 and 4 act only
     * while it is non-null.
     */
    private var mRecordRegion: OperateFreeRegion? = null
    /**
     * Becomes true once recording has stopped or failed to start, so later record states do not
     * stop it a second time.
     */
    private var mIsPendingSelect: Boolean = false
    private var mPendingSelectPosition: Int = 0

    /**
     * Holds the selected segment's endIvBgmLeftDistanceToRegionLeft. It is reset to 0 when new
     * audio is added or replaced.
     */
    private var mEffectVolume: Int = 0
    /**
     * Starts at -100 and drops by one on each recording request, so each recording passes a
     * different value to moveSoundEffect.
     */
    private var mDraggingBgm: Int = -100

    /**
     * Index of the selected segment in mSoundEffectList, or -1. mBgmIndex does the same for
     * mBgmList.
     */
    private var mEffectIndex: Int = -1
    private var mBgmIndex: Int = -1
    /**
     * Holds originalStartTime of the selected segment and serves as its key. setBgm,
     * setSoundEffect, updateSegmentPath and findAudioItemAt find the segment by this value, not by
     * list index.
     */
    private var mBgmSpriteId: Int = -1

    /**
     * These start as empty lists and are replaced by the model's lists in initView and updateView.
     * Insert calls can return new lists, so code must re-read these fields rather than cache them.
     */
    private var mSoundEffectList = mutableListOf<BgmSegmentInfo>()
    private var mBgmList = mutableListOf<BgmSegmentInfo>()

    /**
     * Returns the lateinit model, which is assigned only in onCreateView. A call before that
     * throws UninitializedPropertyAccessException.
     */
    override fun createViewModel(): BaseWorkViewModel? {
        return mProdEditMusicModel
    }

    /**
     * The status bar height is kept only on notched screens. Without a notch the popup offset
     * gains nothing.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        mIsQuickOperate = arguments?.getBoolean("IS_HOME_QUICK_OPERATE") ?: false
        mHasNotch = ScreenUtils.hasNotch(activity)
        mStatusBarHeight = if (mHasNotch) StatusBarUtils.getStatusBarHeight(
            context
        ) else 0
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // The model is created here rather than in onCreate, so nothing may touch it before the
        // view is created.
        mProdEditMusicModel = ViewModelFactory.getInstance(activity!!.application)
            .create(ProdEditMusicModel::class.java)
        return layoutInflater.inflate(
            R.layout.frag_product_edit_music,
            viewGroup,
            false
        )
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        initView()
        eventSubscribe()
        observeData()
    }

    private fun initView() {
        // The total duration is recalculated first because the segment views, weights and insert
        // positions all use totalDuration.
        mProdEditMusicModel.recalculateTotalDuration()
        // Stays disabled until setSoundEffect, setBgm, the settings popup or a clip marks a
        // segment as changed.
        frag_prod_bgm_iv_complete.isEnabled = false
        frag_prod_bgm_iv_back.visibility = if (mIsQuickOperate) View.GONE else View.VISIBLE
        frag_prod_bgm_iv_back.setOnClickListener { (activity as ProductEditActivity).hideMusic() }
        frag_prod_bgm_iv_complete.setOnClickListener { mergerAudio() }
        frag_prod_edit_music_view.setSprites(mProdEditMusicModel.getUniqueSprites())

        frag_prod_edit_music_view.setOnEditMusicViewListener(object : EditMusicView.OnEditMusicViewListener {
            // If the record panel is open, the tap only closes it. Otherwise playback stops, the
            // current edit is committed and cleared, and the library/recording buttons are shown
            // in place of the edit panel.
            override fun onAddSoundEffectClicked() {
                if (mIsRecordPanelVisible) {
                    hideRecordView()
                    return
                }
                stopPlay()
                resetSelect()
                updateBottomView(true)
                updatePanel(false)
            }

            // With a segment of mSoundEffectList selected, the tap only commits and clears the
            // selection. The add flow starts only when nothing in that list is selected.
            override fun onAddBgmClicked() {
                if (mEffectIndex != -1) {
                    resetSelect()
                } else {
                    requestAddBgm()
                }
            }

            // Type 4 is the type this fragment ignores in its mutex subscriber, so scrolling stops
            // other players but not this one.
            override fun onScrollStarted() {
                Bus.send(MediaPlayMutexEvent(4))
            }

            override fun onScrollPositionChanged(position: Int) {
                mProdEditMusicModel.scrollOffset = position
            }

            // Switching mode always commits and clears the selection. In BGM mode the bottom and
            // edit panels are also hidden.
            override fun onModeChanged(bgmMode: Boolean) {
                if (mIsRecordPanelVisible) {
                    hideRecordView()
                    return
                }
                resetSelect()
                if (bgmMode) {
                    updateBottomView(false)
                    updatePanel(false)
                }
            }

            override fun onBlankAreaClicked() {
                if (mIsRecordPanelVisible) {
                    hideRecordView()
                    return
                }
                resetSelect()
            }
        })
        // Audio can be added only if findSilenceAt finds a free gap in mBgmList at the current
        // scroll time. A null result means there is no room, and the user sees a hint instead of
        // the picker.
        frag_prod_bgm_tv_music_library.setOnClickListener { v: View? ->
            val range = mProdEditMusicModel.findSilenceAt(frag_prod_edit_music_view.getCurStartTime(), mBgmList)
            if (null == range) {
                ToastHelper.getInstance(context).showResId(R.string.dx_bgm_remain_time_short_hint)
            } else {
                startActivity<AddMusicActivity>(
                    "bgm_add_type" to MusicFileEvent.ADD_TYPE_NEW,
                    "music_type" to MusicFileEvent.MUSIC_TYPE_SOUND_EFFECT
                )
            }
        }
        frag_prod_bgm_tv_sound_recording.setOnClickListener { v: View? -> showRecordView() }
        // The model's lists are taken by reference, so edits to segments here also change the
        // model's data.
        mSoundEffectList = mProdEditMusicModel.soundEffectList
        mBgmList = mProdEditMusicModel.bgmList
        updateEffectView(-1, 0)
        updateBgmView(-1, 0)
        frag_prod_edit_music_view.setOnOperateMusicListener(object : EditMusicView.OnOperateMusicListener {
            // Selects a segment of mBgmList at the given position. Playback stops only when a
            // different segment is picked.
            override fun onSoundEffectPositionChanged(position: Int) {
                if (mIsRecordPanelVisible) {
                    hideRecordView()
                    return
                }
                if (mBgmIndex != position) {
                    stopPlay()
                }
                // This commit must run before mBgmIndex changes, because updateBgmSegment writes
                // to whatever index is current. Otherwise the previous segment's edits would be
                // lost.
                changeValue()
                mBgmIndex = position
                mBgmSpriteId = mBgmList[mBgmIndex].originalStartTime
                val info = mBgmList[mBgmIndex]
                mBgmInfo = info.bgmPath
                mCurrentBgmPosition = info.bgmLength
                mEffectVolume = info.endIvBgmLeftDistanceToRegionLeft
                mCurrentVolume = info.bgmRegionLeft
                mCurrentFade = info.bgmRegionRight
                mProdEditMusicModel.updateSegmentBounds(mBgmIndex, mBgmList)
                if (!isSoundEffectSelected) {
                    updateBgmView(mBgmIndex, mCurrentBgmPosition)
                }
                if (mEffectIndex != -1) {
                    mEffectIndex = -1
                }
                frag_prod_edit_music_view.collapseBgmPanel()
                updateBgmMenus(false, true)
            }

            // trigger true only records the new region pixels. On a later call the segment is
            // rewritten through setBgm, but only if the left or right pixel really moved.
            override fun onSoundEffectSegmentDragged(
                trigger: Boolean,
                position: Float,
                index: Int,
                offset: Int,
                duration: Int
            ) {
                if (mIsRecordPanelVisible) {
                    hideRecordView()
                }
                if (trigger) {
                    mCurrentVolume = index
                    mCurrentFade = offset
                } else if (index != mCurrentVolume || offset != mCurrentFade) {
                    mCurrentVolume = index
                    mCurrentFade = offset
                    setBgm(true)
                }
            }

            // Mirror of the handler above, for mSoundEffectList. It selects a segment, clears
            // mBgmIndex and expands the panel.
            override fun onBgmSegmentSelected(position: Int) {
                if (mEffectIndex != position) {
                    stopPlay()
                }
                changeValue()
                mEffectIndex = position
                mBgmSpriteId = mSoundEffectList[mEffectIndex].originalStartTime
                val info = mSoundEffectList[mEffectIndex]
                mBgmInfo = info.bgmPath
                mCurrentBgmPosition = info.bgmLength
                mEffectVolume = info.endIvBgmLeftDistanceToRegionLeft
                mCurrentVolume = info.bgmRegionLeft
                mCurrentFade = info.bgmRegionRight
                mProdEditMusicModel.updateSegmentBounds(mEffectIndex, mSoundEffectList)
                if (isSoundEffectSelected) {
                    updateEffectView(mEffectIndex, mCurrentBgmPosition)
                }
                if (mBgmIndex != -1) {
                    mBgmIndex = -1
                }
                frag_prod_edit_music_view.expandBgmPanel()
                updateSoundEffectMenus(false, true)
            }

            // Same logic as the mBgmList drag, but the commit goes through setVolume, which writes
            // into mSoundEffectList.
            override fun onBgmSegmentDragged(
                trigger: Boolean,
                position: Float,
                index: Int,
                offset: Int,
                duration: Int
            ) {
                if (trigger) {
                    mCurrentVolume = index
                    mCurrentFade = offset
                } else if (index != mCurrentVolume || offset != mCurrentFade) {
                    setVolume(duration, index, offset)
                }
            }

            // Only the list that matches the new mode gets the selected length; the other list is
            // redrawn with 0.
            override fun onPanelModeChanged(bgmMode: Boolean) {
                if (bgmMode) {
                    updateEffectView(mEffectIndex, mCurrentBgmPosition)
                    updateBgmView(mBgmIndex, 0)
                } else {
                    updateEffectView(mEffectIndex, 0)
                    updateBgmView(mBgmIndex, mCurrentBgmPosition)
                }
            }
        })

        // Handles record-button states. 0 looks for a silent gap and asks for the microphone
        // permission. 1 starts recording. 3 stops at the released offset. 4 follows the growing
        // offset and stops itself once the offset passes the gap's duration. The other states take
        // no action.
        frag_prod_bgm_ib_record.setRecordListener(DubbingStartBtn.RecordListener { offset: Int, state: Int ->
            when (state) {
                0 -> {
                    mRecordRegion = mProdEditMusicModel.findSilenceAt(
                        frag_prod_edit_music_view.getCurStartTime(),
                        mBgmList
                    )
                    if (null == mRecordRegion) {
                        ToastHelper.getInstance(context)
                            .showResId(R.string.dx_bgm_remain_time_short_hint)
                    } else {
                        mIsPendingSelect = false
                        // Clears the pending flag for the new take and gives it a new mDraggingBgm
                        // value.
                        mDraggingBgm -= 1
                        requestPermissionsSafely(
                            arrayOf(
                                Manifest.permission.RECORD_AUDIO
                            ),
                            R.string.dx_audio_record_permisson_request,
                            REQUEST_CODE_RECORD_AUDIO
                        )
                    }
                }
                // Runs only after permission was granted and a gap was found. The mBgmList view is
                // first redrawn with no selection. If startRecording fails, the pending flag is
                // set so states 3 and 4 do nothing.
                1 -> if (mIsRecordPermissionGranted && null != mRecordRegion) {
                    updateBgmView(-1, 0)
                    updateEffectPosition(offset, mDraggingBgm)
                    if (!mProdEditMusicModel.startRecording()) {
                        mIsPendingSelect = true
                    }
                }
                // Stops at the finger's offset unless a stop already happened.
                3 -> {
                    if (mIsRecordPermissionGranted && null != mRecordRegion && !mIsPendingSelect) {
                        updateEffectPosition(offset, mDraggingBgm)
                        startPendingSelect(offset)
                    }
                }
                4 -> {
                    if (mIsRecordPermissionGranted && null != mRecordRegion && !mIsPendingSelect) {
                        updateEffectPosition(offset, mDraggingBgm)
                        // Example: with a gap of 5000 and offset 5200, updateEffectPosition does
                        // not move the segment (offset > duration), and the recording is stopped
                        // at 5000. The take therefore never grows past the gap.
                        if (offset > mRecordRegion!!.duration) {
                            startPendingSelect(mRecordRegion!!.duration)
                        }
                    }
                }
            }
        })
        // Commits pending edits, then clears both selections.
        frag_prod_bgm_v_cancel_selected.setOnClickListener {
            changeValue()
            clearSelect()
        }
        // The replacement type follows the mode: in BGM mode the picker is told MUSIC_TYPE_BGM,
        // otherwise MUSIC_TYPE_SOUND_EFFECT. The MusicFileEvent subscriber then routes the result
        // to the matching list.
        frag_prod_bgm_iv_change.setOnClickListener { v: View? ->
            val type = if (isSoundEffectSelected) MusicFileEvent.MUSIC_TYPE_BGM else MusicFileEvent.MUSIC_TYPE_SOUND_EFFECT
            startActivity<AddMusicActivity>(
                "bgm_add_type" to MusicFileEvent.ADD_TYPE_REPLACE,
                "music_type" to type
            )
        }
        frag_prod_bgm_iv_delete.setOnClickListener { v: View? -> showDeleteDialog() }
        // Needs a selection in mSoundEffectList, and cut is enabled only in BGM mode. The duration
        // passed is a pixel difference. Example: region 300..900 gives 600.
        frag_prod_bgm_iv_cut.setOnClickListener {
            stopPlay()
            val duration = (mSoundEffectList[mEffectIndex].bgmRegionRight
                    - mSoundEffectList[mEffectIndex].bgmRegionLeft)
            (activity as ProductEditActivity).cutAudio(
                mSoundEffectList[mEffectIndex].bgmPath,
                mSoundEffectList[mEffectIndex].bgmLength,
                duration
            )
        }
        frag_prod_bgm_iv_sound.setOnClickListener { v: View? -> showSettingPopup() }
        // Tapping while playing stops playback. Otherwise other players are told to stop, and
        // playback of this segment starts.
        frag_prod_bgm_iv_play_music.setOnClickListener {
            if (mIsPlaying) {
                stopPlay()
            } else {
                Bus.send(MediaPlayMutexEvent(4))

                // In BGM mode with a segment of mSoundEffectList selected, the segment is
                // resampled first and the spinner runs until cutResult delivers a path. Nothing
                // starts if no segment is selected.
                if (frag_prod_edit_music_view.isBgmMode()) {
                    if (mEffectIndex >= 0) {
                        showLoading()
                        val bgmMute =
                            mSoundEffectList[mEffectIndex].endIvBgmLeftDistanceToRegionLeft
                        val path = mSoundEffectList[mEffectIndex].bgmPath
                        val duration = mProdEditMusicModel.rangeToDuration(
                            mSoundEffectList[mEffectIndex].bgmRegionLeft,
                            mSoundEffectList[mEffectIndex].bgmRegionRight
                        )
                        // The result comes back through cutResult in observeData, which hides the
                        // spinner and plays the path.
                        mProdEditMusicModel.getAudioResample(
                            true,
                            bgmMute,
                            path,
                            duration = duration,
                            bgmSettingInfo = mSoundEffectList[mEffectIndex].bgmSettingInfo
                        )
                    }
                } else {
                    startPlay()
                }
            }
        }
    }

    /**
     * Checks for a free gap in mSoundEffectList, then asks for the storage permission. The picker
     * opens only from onPermissionGranted.
     */
    private fun requestAddBgm() {
        if (mProdEditMusicModel.findSilenceAt(frag_prod_edit_music_view.getCurStartTime(), mSoundEffectList) == null) {
            ToastHelper.getInstance(context).showResId(R.string.dx_bgm_remain_time_short_hint)
        } else {
            requestPermissionsSafely(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                R.string.dx_storage_permisson_request,
                REQUEST_CODE_STORAGE
            )
        }
    }

    /**
     * True whenever the music view is in BGM mode. It selects mSoundEffectList as the list being
     * edited.
     */
    private val isSoundEffectSelected: Boolean
        get() {
            return frag_prod_edit_music_view.isBgmMode()
        }

    /**
     * Commits first and clears second; in the other order the commit would find both indices at -1
     * and write nothing.
     */
    private fun resetSelect() {
        changeValue()
        clearSelect()
    }

    /**
     * Copies the edited region back into whichever segment is selected; an index of -1 means no
     * write to that list.
     */
    private fun changeValue() {
        if (mBgmIndex != -1) {
            updateBgmSegment()
        }
        if (mEffectIndex != -1) {
            updateSoundEffectSegment()
        }
    }

    /**
     * Only the segment at mEffectIndex changes. Its start time comes from the left pixel, its
     * duration from the left..right pixel range, and its weight is that duration taken against
     * totalDuration.
     */
    private fun updateSoundEffectSegment() {
        for (i in mSoundEffectList.indices) {
            val bgmSegmentInfo = mSoundEffectList[i]
            if (i == mEffectIndex) {
                bgmSegmentInfo.startTime = mProdEditMusicModel.pixelToMillis(
                    mCurrentVolume
                )
                bgmSegmentInfo.duration = mProdEditMusicModel.rangeToDuration(
                    mCurrentVolume, mCurrentFade
                )
                bgmSegmentInfo.weight = ProductHelper.roundToTwoDecimals(
                    bgmSegmentInfo.duration, mProdEditMusicModel.totalDuration
                )
            }
        }
    }

    /**
     * Same as updateSoundEffectSegment for mBgmList, plus the reset of the fade fields below.
     */
    private fun updateBgmSegment() {
        for (i in mBgmList.indices) {
            val bgmSegmentInfo = mBgmList[i]
            if (i == mBgmIndex) {
                bgmSegmentInfo.startTime = mProdEditMusicModel.pixelToMillis(
                    mCurrentVolume
                )
                // -1 and 0 reset the segment's fade start and duration difference whenever the
                // segment is rewritten from the current region.
                bgmSegmentInfo.fadeSoundEffectStartTime = -1
                bgmSegmentInfo.fakeSoundEffectDurationDif = 0
                bgmSegmentInfo.duration = mProdEditMusicModel.rangeToDuration(
                    mCurrentVolume, mCurrentFade
                )
                bgmSegmentInfo.weight = ProductHelper.roundToTwoDecimals(
                    bgmSegmentInfo.duration, mProdEditMusicModel.totalDuration
                )
            }
        }
    }

    /**
     * Each cleared list hides the edit menus and is redrawn with no highlighted segment. Lists
     * with nothing selected are left as they are.
     */
    private fun clearSelect() {
        if (mEffectIndex != -1) {
            mEffectIndex = -1
            updateSoundEffectMenus(false, false)
            updateEffectView(mEffectIndex, 0)
        }
        if (mBgmIndex != -1) {
            mBgmIndex = -1
            updateBgmMenus(false, false)
            updateBgmView(mBgmIndex, 0)
        }
    }

    /**
     * Trims the model's items that lie past the end. Views are refreshed later, when
     * BgmFragmentShowEvent arrives.
     */
    private fun cancelChange() {
        mProdEditMusicModel.trimItemsBeyondEnd()
    }

    private fun refreshView() {
        updateView()
    }

    /**
     * Reloads both lists from the model and redraws them with no selection. It runs after a merge
     * and after deferred trims.
     */
    private fun updateView() {
        mSoundEffectList = mProdEditMusicModel.soundEffectList
        mBgmList = mProdEditMusicModel.bgmList
        updateEffectView(-1, 0)
        updateBgmView(-1, 0)
    }

    /**
     * With an index of 0 or more, the view is given the selected segment's length minus its stored
     * pixel offset converted to milliseconds. With -1 it is given 0.
     */
    private fun updateEffectView(bgmIndex: Int, draggingBgm: Int) {
        var pos = 0
        if (bgmIndex >= 0) {
            pos = mSoundEffectList[mEffectIndex].bgmLength - mProdEditMusicModel.pixelToMillis(
                mSoundEffectList[mEffectIndex].endIvBgmLeftDistanceToRegionLeft
            )
        }
        frag_prod_edit_music_view.setBgmSegments(
            mSoundEffectList,
            bgmIndex,
            pos,
            mProdEditMusicModel.totalDuration.toInt()
        )
    }

    /**
     * Passes the index and value straight to the view, together with the total duration cut to an
     * Int.
     */
    private fun updateBgmView(bgmIndex: Int, draggingBgm: Int) {
        frag_prod_edit_music_view.setSoundEffectSegments(
            mBgmList,
            bgmIndex,
            draggingBgm,
            mProdEditMusicModel.totalDuration.toInt()
        )
    }

    /**
     * Each subscription is tied to this fragment through registerInBus and removed in
     * onDestroyView.
     */
    private fun eventSubscribe() {
        Bus.observe<MusicFileEvent>().subscribe { fileEvent: MusicFileEvent ->
            val boolean = fileEvent.musicType == MusicFileEvent.MUSIC_TYPE_BGM

            // Audio shorter than 1000 is rejected. Otherwise the new file is stored. If it is
            // shorter than the selected region's duration, the segment path and length are updated
            // in the model at once. After 10 ms the segment's fields are rewritten and it is
            // marked changed.
            if (fileEvent.fromType == MusicFileEvent.ADD_TYPE_REPLACE) {
                // replace the music of the selected segment
                if (fileEvent.length < 1000) {
                    ToastHelper.getInstance(context)
                        .showResId(R.string.dx_pro_bgm_length_short_hint)
                } else {
                    mBgmInfo = fileEvent.filePath
                    mCurrentBgmPosition = fileEvent.length
                    val duration = mProdEditMusicModel.rangeToDuration(mCurrentVolume, mCurrentFade)
                    // Example: a region of 8000 and new audio of 5000 take this branch; audio of
                    // 9000 skips it and is written only by the delayed setBgm or setSoundEffect.
                    if (mCurrentBgmPosition < duration) {
                        mProdEditMusicModel.updateSegmentPath(
                            if (boolean) mSoundEffectList else mBgmList,
                            mBgmSpriteId, mCurrentBgmPosition, mBgmInfo!!
                        )

                        if (boolean) {
                            updateEffectView(mEffectIndex, mCurrentBgmPosition)
                        } else {
                            updateBgmView(mBgmIndex, mCurrentBgmPosition)
                        }
                    }
                    // Waits 10 ms before rewriting. mEffectVolume is reset to 0 so the new audio
                    // plays from its own start.
                    Handler().postDelayed({
                        mEffectVolume = 0
                        if (boolean) {
                            setSoundEffect(true)
                        } else {
                            setBgm(true)
                        }
                    }, 10)
                }
            } else {
                // add music at the current position
                mEffectVolume = 0
                mBgmInfo = fileEvent.filePath
                mCurrentBgmPosition = fileEvent.length
                // MUSIC_TYPE_BGM goes into mSoundEffectList with track code 0, and other types go
                // into mBgmList with track code 2. Each insert uses the current scroll time.
                if (boolean) {
                    // A null return means the model could not place the segment; the lists stay
                    // unchanged and a hint is shown.
                    val list = mProdEditMusicModel.insertBgmSegment(
                        frag_prod_edit_music_view.getCurStartTime().toInt(),
                        mBgmInfo!!,
                        mCurrentBgmPosition,
                        mSoundEffectList,
                        0
                    )
                    if (null == list) {
                        ToastHelper.getInstance(context).showResId(R.string.dx_operate_wrong_hint)
                    } else {
                        mSoundEffectList = list
                        // The model reports where the new segment landed. Its originalStartTime
                        // becomes the key used by the delayed setSoundEffect.
                        mEffectIndex = mProdEditMusicModel.currentIndex
                        mBgmSpriteId = mSoundEffectList[mEffectIndex].originalStartTime
                        updateEffectView(mEffectIndex, mCurrentBgmPosition)
                        updateBottomView(false)
                        updatePanel(true)
                        Handler().postDelayed(
                            { setSoundEffect(true) },
                            10
                        )
                    }
                } else {
                    // Same steps for mBgmList; the delayed setBgm marks the new segment as
                    // changed.
                    val list = mProdEditMusicModel.insertBgmSegment(
                        frag_prod_edit_music_view.getCurStartTime().toInt(),
                        mBgmInfo!!,
                        mCurrentBgmPosition,
                        mBgmList,
                        2
                    )
                    if (null == list) {
                        ToastHelper.getInstance(context).showResId(R.string.dx_operate_wrong_hint)
                    } else {
                        mBgmList = list
                        mBgmIndex = mProdEditMusicModel.currentIndex
                        mBgmSpriteId = mBgmList[mBgmIndex].originalStartTime
                        updateBgmView(mBgmIndex, mCurrentBgmPosition)
                        updateBottomView(false)
                        updatePanel(true)
                        Handler().postDelayed({ setBgm(true) }, 10)
                    }
                }
            }

            // The edit menu is shown only while a segment of the matching list is selected.
            if (boolean) {
                if (mEffectIndex != -1) {
                    updateSoundEffectMenus(false, true)
                }
            } else {
                if (mBgmIndex != -1) {
                    updateBgmMenus(false, true)
                }
            }

            Handler().postDelayed({ }, 30)
        }.registerInBus(this)

        // Keeps the timeline in step with playback time reported elsewhere.
        Bus.observe<PlayTimeEvent>().subscribe { evt: PlayTimeEvent ->
            frag_prod_edit_music_view.scrollToTime(evt.currentPlayTime)
        }.registerInBus(this)
        // Sent after a merge succeeds, and also sent by this fragment, so the lists reload from
        // the model.
        Bus.observe<BgmOperateCompleteEvent>().subscribe { evt: BgmOperateCompleteEvent ->
            updateView()
        }.registerInBus(this)
        // Rate changes and dubbing changes both trim the model at once. The redraw is left until
        // the fragment is shown again.
        Bus.observe<RateChangedEvent>().subscribe { evt: RateChangedEvent ->
            mIsPendingDialog = true
            cancelChange()
        }.registerInBus(this)
        Bus.observe<DubbingStatusEvent>().subscribe { evt: DubbingStatusEvent ->
            mIsPendingDialog = true
            cancelChange()
        }.registerInBus(this)
        // Redraws once for any number of pending trims, then clears the flag.
        Bus.observe<BgmFragmentShowEvent>().subscribe { evt: BgmFragmentShowEvent ->
            if (mIsPendingDialog) {
                mIsPendingDialog = false
                refreshView()
            }
        }.registerInBus(this)
        // Every mutex type but 4 stops playback here, which keeps this player from sounding
        // together with the others.
        Bus.observe<MediaPlayMutexEvent>().subscribe { e: MediaPlayMutexEvent ->
            if (e.type != 4) {
                stopPlay()
            }
        }.registerInBus(this)
    }

    private fun observeData() {
        // The dialog from showProgressDialog is dismissed on both outcomes. A null value would
        // throw at the !! below.
        mProdEditMusicModel.mergeDone.observe(this, Observer { success ->
            mProgressDialog?.dismiss()
            // Success broadcasts a reload and disables the complete button until something new is
            // marked changed.
            if (success!!) {
                Bus.send(BgmOperateCompleteEvent())
                setCompleteButtonStatus(false)
            } else {
                ToastHelper.getInstance(context)
                    .showResId(R.string.dx_save_failed)
            }
        })

        // A null or empty path is a failure; the spinner is hidden in both cases.
        mProdEditMusicModel.cutResult.observe(this, Observer { path ->
            hideLoading()
            if (path != null && path.isNotEmpty()) {
                startPlay(path)
            } else {
                ToastHelper.getInstance(context).showResId(R.string.dx_cut_failed)
            }
        })
    }

    /**
     * Draws the recording segment growing from the gap's start, but only while offset fits in the
     * gap. Larger offsets leave the last drawn length. It also passes the offset's share of
     * totalDuration and the take's mDraggingBgm value.
     */
    private fun updateEffectPosition(offset: Int, duration: Int) {
        if (offset <= mRecordRegion!!.duration) {
            frag_prod_edit_music_view.moveSoundEffect(
                mRecordRegion!!.startTime,
                offset,
                mProdEditMusicModel.totalDuration,
                ProductHelper.roundToTwoDecimals(offset, mProdEditMusicModel.totalDuration),
                duration
            )
        }
    }

    /**
     * Sets the pending flag before stopping so record events arriving later are ignored. A failed
     * stop just redraws mBgmList with no selection.
     */
    private fun startPendingSelect(offset: Int) {
        mIsPendingSelect = true
        mPendingSelectPosition = offset
        if (mProdEditMusicModel.stopRecording(offset)) {
            addRecordedSegment()
        } else {
            updateBgmView(-1, 0)
        }
    }

    /**
     * Inserts the recorded file into mBgmList at the gap, with the stop offset as its length. It
     * then selects the new segment, marks it changed, shows its edit menu, closes the record panel
     * and plays it.
     */
    private fun addRecordedSegment() {
        mBgmInfo = mProdEditMusicModel.recordPath
        mCurrentBgmPosition = mPendingSelectPosition
        mBgmList = mProdEditMusicModel.insertRecordedBgm(
            mRecordRegion!!,
            mPendingSelectPosition,
            mBgmInfo!!,
            mCurrentBgmPosition,
            mBgmList
        )
        mBgmIndex = mProdEditMusicModel.currentIndex
        mBgmSpriteId = mBgmList[mBgmIndex].originalStartTime
        updateBgmView(mBgmIndex, mCurrentBgmPosition)
        setBgm(true)
        updateBgmMenus(false, true)
        hideRecordView()
        startPlay()
    }

    /**
     * Shows or hides the library and recording buttons as a pair.
     */
    private fun updateBottomView(show: Boolean) {
        frag_prod_bgm_tv_music_library.visibility =
            if (show) View.VISIBLE else View.GONE
        frag_prod_bgm_tv_sound_recording.visibility =
            if (show) View.VISIBLE else View.GONE
    }

    /**
     * Shows or hides all five edit buttons as a group.
     */
    private fun updatePanel(show: Boolean) {
        frag_prod_bgm_iv_change.visibility =
            if (show) View.VISIBLE else View.GONE
        frag_prod_bgm_iv_delete.visibility =
            if (show) View.VISIBLE else View.GONE
        frag_prod_bgm_iv_play_music.visibility =
            if (show) View.VISIBLE else View.GONE
        frag_prod_bgm_iv_cut.visibility = if (show) View.VISIBLE else View.GONE
        frag_prod_bgm_iv_sound.visibility =
            if (show) View.VISIBLE else View.GONE
        // Cut works only on mSoundEffectList, so it is enabled only in BGM mode.
        frag_prod_bgm_iv_cut.isEnabled =
            isSoundEffectSelected
    }

    /**
     * Both menu helpers do the same thing; the list each one is meant for is set by its callers.
     */
    private fun updateSoundEffectMenus(showMusicMenu: Boolean, showEditMenu: Boolean) {
        updateBottomView(showMusicMenu)
        updatePanel(showEditMenu)
    }

    private fun updateBgmMenus(showMusicMenu: Boolean, showEditMenu: Boolean) {
        updateBottomView(showMusicMenu)
        updatePanel(showEditMenu)
    }

    /**
     * Sets the flag before the slide-in, so taps on the timeline close the panel instead of acting
     * on segments.
     */
    private fun showRecordView() {
        mIsRecordPanelVisible = true
        frag_prod_bgm_ll_record.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(
            context,
            R.anim.bottom_to_top_in
        )
        frag_prod_bgm_ll_record.startAnimation(animation)
    }

    /**
     * The flag clears at once, but the panel is set GONE only when the slide-out ends, so it stays
     * visible while it animates away.
     */
    private fun hideRecordView() {
        mIsRecordPanelVisible = false
        val animation = AnimationUtils.loadAnimation(
            context,
            R.anim.top_to_bottom_out
        )
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                frag_prod_bgm_ll_record.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        frag_prod_bgm_ll_record.startAnimation(animation)
    }

    /**
     * Stores the clip start in pixels on the selected segment of mSoundEffectList, marks it
     * changed and enables the complete button. The view scrolls by the segment's full pixel width
     * minus that start. Example: a width of 800 and a clip of 120 scroll by 680.
     */
    fun setClippedSoundEfect(pixelsFromStart: Int) {
        val offset = (mProdEditMusicModel.timeToPixel(
            mSoundEffectList[mEffectIndex].bgmLength
        )
                - pixelsFromStart)
        val mute = mSoundEffectList[mEffectIndex].bgmLength - pixelsFromStart
        mProdEditMusicModel.pixelToMillis(pixelsFromStart)
        mSoundEffectList[mEffectIndex].endIvBgmLeftDistanceToRegionLeft =
            pixelsFromStart
        mSoundEffectList[mEffectIndex].isChanged = true
        frag_prod_edit_music_view.setBgmScroll(offset)
        setCompleteButtonStatus(true)
    }

    /**
     * Only sets the enabled state of the complete button.
     */
    private fun setCompleteButtonStatus(isEnabled: Boolean) {
        frag_prod_bgm_iv_complete.isEnabled = isEnabled
    }

    /**
     * Stores the new region pixels and writes them into mSoundEffectList as changed.
     */
    private fun setVolume(position: Int, volume: Int, fade: Int) {
        mCurrentVolume = volume
        mCurrentFade = fade
        setSoundEffect(true)
    }

    /**
     * Writes all stored fields into each segment of mSoundEffectList whose key matches
     * mBgmSpriteId, then updates the complete button.
     */
    private fun setSoundEffect(isChanged: Boolean) {
        for (soundEffectInfo in mSoundEffectList) {
            if (soundEffectInfo.originalStartTime == mBgmSpriteId) {
                soundEffectInfo.endIvBgmLeftDistanceToRegionLeft = mEffectVolume
                soundEffectInfo.bgmRegionLeft = mCurrentVolume
                soundEffectInfo.bgmRegionRight = mCurrentFade
                soundEffectInfo.bgmPath = mBgmInfo ?: ""
                soundEffectInfo.bgmLength = mCurrentBgmPosition
                soundEffectInfo.isChanged = isChanged
            }
        }
        updateCompleteButton()
    }

    /**
     * Same as setSoundEffect for mBgmList, except the pixel offset is always set to 0.
     */
    private fun setBgm(isChanged: Boolean) {
        for (bgmInfo in mBgmList) {
            if (bgmInfo.originalStartTime == mBgmSpriteId) {
                bgmInfo.endIvBgmLeftDistanceToRegionLeft = 0
                bgmInfo.bgmRegionLeft = mCurrentVolume
                bgmInfo.bgmRegionRight = mCurrentFade
                bgmInfo.bgmPath = mBgmInfo ?: ""
                bgmInfo.bgmLength = mCurrentBgmPosition
                bgmInfo.isChanged = isChanged
            }
        }
        updateCompleteButton()
    }

    /**
     * The model checks both lists for marked segments, and the result decides whether the button
     * is enabled.
     */
    internal fun updateCompleteButton() {
        val flag = mProdEditMusicModel.hasMarkedSegment(
            mSoundEffectList,
            mBgmList
        )
        setCompleteButtonStatus(flag)
    }

    /**
     * The message and the list follow the mode. Deleting removes the item from the model by key
     * and track code, drops it from the local list, clears the selection and updates the complete
     * button.
     */
    private fun showDeleteDialog() {
        CustomAlertDialog.AlertDialogBuilder(context)
            .setMessage(if (isSoundEffectSelected) R.string.dx_bgm_delete_hint else R.string.dx_sound_effect_delete_hint)
            .setNegativeListener(View.OnClickListener {})
            .setPositiveText(R.string.dx_delete)
            .setPositiveListener(View.OnClickListener { v: View? ->
                stopPlay()
                if (isSoundEffectSelected) {
                    mProdEditMusicModel.removeTrackItem(mSoundEffectList[mEffectIndex].originalStartTime, 0)
                    mSoundEffectList.removeAt(mEffectIndex)
                    mEffectIndex = -1
                    updateSoundEffectMenus(false, false)
                    updateEffectView(mEffectIndex, 0)
                } else {
                    mProdEditMusicModel.removeTrackItem(mBgmList[mBgmIndex].originalStartTime, 2)
                    mBgmList.removeAt(mBgmIndex)
                    mBgmIndex = -1
                    updateBgmMenus(false, false)
                    updateBgmView(mBgmIndex, 0)
                }
                updateCompleteButton()
            }).build().show()
    }

    /**
     * Unregisters from the bus so no subscriber touches views that are gone, then stops and
     * releases the player.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Bus.unregister(this)
        mSettingPopup?.dismiss()
        mMusicPlayer?.stop()
        mMusicPlayer?.release()
    }

    /**
     * on musicPlayer stop
     */
    private fun setupPlayerListener() {
        // Gets the player lazily. The completion listener resets the play state and icon.
        if (null == mMusicPlayer) {
            mMusicPlayer = MediaPlayerManager.getInstance()
        }
        mMusicPlayer?.setOnCompletionListener(MediaPlayer.OnCompletionListener {
            mIsPlaying = false
            frag_prod_bgm_iv_play_music.setImageResource(R.drawable.dx_btn_play_small)
        })
    }

    /**
     * Sets the play state and the pause icon first. A model item found under the current key
     * supplies the source, and mBgmInfo is used when none is found.
     */
    private fun startPlay(path: String = "") {
        setupPlayerListener()
        mIsPlaying = true
        frag_prod_bgm_iv_play_music.setImageResource(R.drawable.dx_btn_pause_small)
        val info = mProdEditMusicModel.findAudioItemAt(mBgmSpriteId)
        val source = info?.source ?: mBgmInfo
        // an empty path plays the selected segment's own source
        mMusicPlayer?.play(if (path.isEmpty()) source else path)
    }

    /**
     * Does nothing when not playing, so calling it many times changes nothing.
     */
    private fun stopPlay() {
        if (mIsPlaying) {
            frag_prod_bgm_iv_play_music.setImageResource(R.drawable.dx_btn_play_small)
            mIsPlaying = false
            mMusicPlayer?.stop()
        }
    }

    /**
     * Opens the fade and volume popup for the selected segment of the list matching the mode, and
     * first closes any popup already open. The starting fade-in, fade-out and volume values are
     * kept so a change can be detected.
     */
    private fun showSettingPopup() {
        val position = getSelectedIndex()
        val infoList = getSelectedList()
        val setting = infoList[position].bgmSettingInfo
        val initFade = setting.isFadeIn
        val initSound = setting.isFadeOut
        // Volume is kept as a fraction and shown as a whole percent. Example: 0.35 becomes 35,
        // shown as 35%.
        val initSoundValue = (infoList[position].bgmSettingInfo.sound * 100).toInt()
        mSettingPopup?.dismiss()
        val contentView = View.inflate(
            context,
            R.layout.dx_pop_bgm_setting,
            null
        )
        contentView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_open).isSelected = initFade
        contentView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_open)
            .setOnClickListener {
                contentView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_open).isSelected = true
                contentView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_close).isSelected = false
                val settingInfo = infoList[position].bgmSettingInfo
                settingInfo.isFadeIn = true
                // A change only ever sets isChanged. Turning a value back to its start does not
                // clear the mark.
                if (settingInfo.isFadeIn != initFade || settingInfo.isFadeOut != initSound
                    || (settingInfo.sound * 100).toInt() != initSoundValue
                ) {
                    infoList[position].isChanged = true
                }
                updateCompleteButton()
            }
        contentView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_close).isSelected = !initFade
        contentView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_close)
            .setOnClickListener {
                contentView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_close).isSelected = true
                contentView.findViewById<TextView>(R.id.pop_bgm_tv_fade_in_open).isSelected = false
                val settingInfo = infoList[position].bgmSettingInfo
                settingInfo.isFadeIn = false
                if (settingInfo.isFadeIn != initFade || settingInfo.isFadeOut != initSound
                    || (settingInfo.sound * 100).toInt() != initSoundValue
                ) {
                    infoList[position].isChanged = true
                }
                updateCompleteButton()
            }
        contentView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_open).isSelected =
            initSound
        contentView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_open)
            .setOnClickListener {
                contentView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_open).isSelected = true
                contentView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_close).isSelected = false
                val settingInfo = infoList[position].bgmSettingInfo
                settingInfo.isFadeOut = true
                if (settingInfo.isFadeIn != initFade || settingInfo.isFadeOut != initSound
                    || (settingInfo.sound * 100).toInt() != initSoundValue
                ) {
                    infoList[position].isChanged = true
                }
                updateCompleteButton()
            }
        contentView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_close).isSelected =
            !initSound
        contentView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_close)
            .setOnClickListener {
                contentView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_close).isSelected = true
                contentView.findViewById<TextView>(R.id.pop_bgm_tv_fade_out_open).isSelected = false
                val settingInfo = infoList[position].bgmSettingInfo
                settingInfo.isFadeOut = false
                if (settingInfo.isFadeIn != initFade || settingInfo.isFadeOut != initSound
                    || (settingInfo.sound * 100).toInt() != initSoundValue
                ) {
                    infoList[position].isChanged = true
                }
                updateCompleteButton()
            }
        contentView.findViewById<TextView>(R.id.pop_bgm_setting_tv_sound_value).text =
            ("" + initSoundValue + "%")
        val seekBar =
            contentView.findViewById<View>(R.id.pop_bgm_setting_seekbar_sound) as BubbleSeekBar
        // Sets the seek bar to the starting percent; the label follows each move.
        seekBar.setProgress(initSoundValue.toFloat())
        seekBar.setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
                contentView.findViewById<TextView>(R.id.pop_bgm_setting_tv_sound_value).text = "$progress%"
            }

            // Writes the volume only when the finger lifts. Example: progress 80 is stored as 0.8
            // and marks the segment if it differs from the starting percent.
            override fun getProgressOnActionUp(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float
            ) {
                val settingInfo = infoList[position].bgmSettingInfo
                settingInfo.sound = progress / 100f
                if (settingInfo.isFadeIn != initFade || settingInfo.isFadeOut != initSound
                    || progress != initSoundValue
                ) {
                    infoList[position].isChanged = true
                }
                updateCompleteButton()
            }

            override fun getProgressOnFinally(
                bubbleSeekBar: BubbleSeekBar?,
                progress: Int,
                progressFloat: Float,
                fromUser: Boolean
            ) {
            }
        })
        // Focusable, so a tap outside the popup closes it.
        mSettingPopup = PopupTip.PopupTipBuilder(context)
            .setContentView(contentView)
            .setSize(
                resources.getDimension(R.dimen.dx_pop_bgm_setting_w)
                    .toInt(), ViewGroup.LayoutParams.WRAP_CONTENT
            )
            .setFocusable(true)
            .build()
        // Placed from the bottom-right corner. The status bar height is added to the y offset, and
        // it is nonzero only on notched screens.
        mSettingPopup?.showAtLocation(
            contentView,
            Gravity.BOTTOM or Gravity.RIGHT, resources.getDimension(R.dimen.dx_pop_bgm_setting_x).toInt(),
            resources.getDimension(R.dimen.dx_pop_bgm_setting_y).toInt() + mStatusBarHeight
        )
    }

    /**
     * Uses the same mode test as getSelectedList, so the index always belongs to the list returned
     * there.
     */
    private fun getSelectedIndex(): Int {
        return if (isSoundEffectSelected) mEffectIndex else mBgmIndex
    }

    private fun getSelectedList(): MutableList<BgmSegmentInfo> {
        return if (isSoundEffectSelected) mSoundEffectList else mBgmList
    }

    /**
     * Storage permission opens the picker to add new audio. Recording permission only sets a flag,
     * which record state 1 checks.
     */
    override fun onPermissionGranted(requestCode: Int) {
        when (requestCode) {
            REQUEST_CODE_STORAGE -> {
                startActivity<AddMusicActivity>(
                    "bgm_add_type" to MusicFileEvent.ADD_TYPE_NEW,
                    "music_type" to MusicFileEvent.MUSIC_TYPE_BGM
                )
            }
            REQUEST_CODE_RECORD_AUDIO -> mIsRecordPermissionGranted = true
            else -> {
            }
        }
    }

    /**
     * Stops playback through the fragment, then stops the player directly as well.
     */
    override fun onPause() {
        super.onPause()
        stopPlay()
        mMusicPlayer?.stop()
    }

    /**
     * Shows a non-cancelable dialog and commits the selected edits. It clears both selections,
     * builds gaps in both lists and resamples all marked segments together. The result arrives
     * through mergeDone.
     */
    fun mergerAudio() {
        showProgressDialog()
        stopPlay()
        // The two commits must run before the indices are cleared below, because they write only
        // at the current indices.
        updateSoundEffectSegment()
        updateBgmSegment()
        mEffectIndex = -1
        mBgmIndex = -1
        if (isSoundEffectSelected) {
            updateSoundEffectMenus(false, false)
        } else {
            updateBgmMenus(false, false)
        }
        mProdEditMusicModel.buildGaps(mSoundEffectList)
        mProdEditMusicModel.buildGaps(mBgmList)
        val all: MutableList<BgmSegmentInfo> = ArrayList<BgmSegmentInfo>()
        all.addAll(mSoundEffectList)
        all.addAll(mBgmList)
        // The two lists are joined into one new list so a single resample call covers both of
        // them.
        mProdEditMusicModel.resampleMarkedSegments(all)
    }

    /**
     * Starts an endless linear spin about the icon's center, one turn per second, until
     * hideLoading clears it.
     */
    private fun showLoading() {
        iv_loading.visibility = View.VISIBLE
        val animation = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        val lin = LinearInterpolator()
        animation.interpolator = lin
        animation.duration = 1000
        animation.repeatCount = Animation.INFINITE
        iv_loading.startAnimation(animation)
    }

    private fun hideLoading() {
        iv_loading.clearAnimation()
        iv_loading.visibility = View.GONE
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so only mergeDone dismisses it.
     */
    private fun showProgressDialog() {
        mProgressDialog = ProgressDialog.show(
            context,
            null,
            getString(R.string.dx_operating)
        )
        mProgressDialog!!.setCanceledOnTouchOutside(false)
        mProgressDialog!!.setCancelable(false)
    }

    companion object {
        /**
         * Request codes that onPermissionGranted uses to tell the storage and recording permission
         * results apart.
         */
        private const val REQUEST_CODE_STORAGE: Int = 6
        private const val REQUEST_CODE_RECORD_AUDIO: Int = 7

        /**
         * Builds the fragment through BaseWorkFragment with the project id, then adds the
         * quick-operate flag. If the base gives no arguments bundle, the flag is skipped and
         * onCreate reads false.
         */
        @JvmStatic
        fun newInstance(
            projectId: Long,
            isQuickOperate: Boolean
        ): ProductEditMusicFragment {
            val fragment =
                BaseWorkFragment.newInstance(
                    projectId,
                    ProductEditMusicFragment::class
                ) as ProductEditMusicFragment
            fragment.arguments?.putBoolean("IS_HOME_QUICK_OPERATE", isQuickOperate)
            return fragment
        }
    }
}
