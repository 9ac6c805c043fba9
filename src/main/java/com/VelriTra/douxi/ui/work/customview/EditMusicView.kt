/*
 * Shows a horizontally scrolling music editor with two stacked tracks, one for sound effects and
 * one for background music, over a scene timeline, and forwards user actions to two listeners.
 * setSprites must run first: it sets totalDuration and timelineWidth, which the
 * millisecond-to-pixel conversions divide by, and it sizes the track views. Segment lists passed
 * in are drawn by the track views and also copied here as OperateRegion lists in milliseconds,
 * which drag callbacks and moveSoundEffect keep up to date. Scrolls, drags and mode switches end
 * in updateScrollForMode, which places the active track's add button at the scroll position or
 * just after a segment, or hides it.
 */
package com.VelriTra.douxi.ui.work.customview

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.audio.BgmSegmentInfo
import com.VelriTra.douxi.core.work.audio.OperateRegion
import com.VelriTra.douxi.core.work.product.Sprite
import com.VelriTra.douxi.utils.DensityUtils
import kotlinx.android.synthetic.main.dx_define_edit_music_view.view.*

class EditMusicView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr),View.OnClickListener{
    // True while the background-music track is the enlarged one; it guards expandBgmPanel and
    // collapseBgmPanel so each animation runs only on a real change, and it picks which add button
    // is shown.
    private var bgmMode = false
    // 总时长 ms
    private var totalDuration: Int = 0
    // 时间轴长度 px
    private var timelineWidth: Int = 0
    // Pixels per second of timeline, as a float, used in every ms/px conversion; at 100 px/s, a
    // point at 2500 ms sits at 250 px.
    private val pixelsPerSecond
            = getContext().resources.getDimension(R.dimen.scene_length_per_second) // 秒长度
    // 滚动位置px
    @JvmField internal var scrollX: Int = 0
    private var editListener: OnEditMusicViewListener? = null
    private var operateListener: OnOperateMusicListener? = null
    // Set on the first ACTION_MOVE of a drag and cleared on ACTION_UP, so onScrollStarted fires
    // once per gesture instead of on every move event.
    private var scrolling = false
    // Width of a segment drag handle; the track overlays are widened by two of these and shifted
    // left by one, so handles can hang past both ends of the timeline.
    private val sliderWidth: Int = context.resources.getDimensionPixelSize(R.dimen.dx_bgm_slider_real_width)
    // Millisecond copies of the segments on each track, rebuilt by the add*Segments methods; the
    // entry with isOperate set is the selected one that drag callbacks resize.
    private val soundEffectSegments: MutableList<OperateRegion> = mutableListOf()
    private val bgmSegments: MutableList<OperateRegion> = mutableListOf()
    // 显示添加按钮所需的最小时间间距 ms
    private val snapDistance = 1000
    // 按钮裕度
    private val addButtonMargin = DensityUtils.dp2px(context, 7.5f)

    // Inflation must come before setupListeners, because the synthetic view references used there
    // resolve against the inflated children.
    init {
        View.inflate(context, R.layout.dx_define_edit_music_view, this)
        setupListeners()
    }

    private fun setupListeners() {
        edit_music_view_cl.setOnClickListener (this)
        edit_music_tv_sound_effects.setOnClickListener (this)
        edit_music_operate_view_sound_effects.setOnClickListener (this)
        edit_music_tv_bgm.setOnClickListener (this)
        edit_music_operate_view_bgm.setOnClickListener (this)
        add_sound_effects.setOnClickListener (this)
        add_bgm.setOnClickListener (this)

        // 手指拖动时通知滑动开始
        edit_music_view_scroll.setOnTouchListener(object : OnTouchListener {
            // Returns false, so the scroll view still gets and handles every touch; this listener
            // only watches.
            override fun onTouch(p0: View?, motionEvent: MotionEvent?): Boolean {
                if(motionEvent?.action == MotionEvent.ACTION_MOVE){
                    if(!scrolling){
                        scrolling = true
                        editListener?.onScrollStarted()
                    }
                } else if (motionEvent?.action == MotionEvent.ACTION_UP){
                    scrolling = false
                }
                return false
            }

        })

        // 滚动时更新位置
        edit_music_view_scroll.setScrollViewListener(object :
            ObservableHorizontalScrollView.OnScrollChangedListener {
            override fun onScrollChanged2(
                x: Int,
                y: Int,
                oldX: Int,
                oldY: Int
            ) {
                // Both tracks get the same pixel offset, so their progress markers move with the
                // scroll; then the add button is placed for the new position.
                scrollX = x
                editListener?.onScrollPositionChanged(scrollX)
                edit_music_operate_view_sound_effects.setProgress(scrollX)
                edit_music_operate_view_bgm.setProgress(scrollX)
                updateAddButtons()

            }

        })


        // 点击音效片段
        edit_music_operate_view_sound_effects.setOnOperateBgmListener(object : BgmSegmentOperateView.OperateBgmListener{
            // The position is passed on unchanged; a segment click changes no local state.
            override fun onSegmentClick(position: Int) {
                operateListener?.onSoundEffectPositionChanged(position)
            }

            override fun onRegionMove(move: Boolean,
                                      progress: Float, startX: Int, endX: Int, viewWidth: Int) {
                operateListener?.onSoundEffectSegmentDragged(move, progress, startX, endX, viewWidth)
                for(oR in soundEffectSegments){
                    if(oR.isOperate){
                        // Converts the dragged end edge from px to ms for the selected region
                        // only; endX 250 at 100 px/s gives 2500. startTime is left as it was, and
                        // the listener is told before this update.
                        oR.endTime = (endX * 1000 / pixelsPerSecond).toInt()
                    }
                }
                updateAddButtons()
            }
        })

        // 点击背景音乐片段
        edit_music_operate_view_bgm.setOnOperateBgmListener(object :BgmSegmentOperateView.OperateBgmListener{
            override fun onSegmentClick(position: Int) {
                operateListener?.onBgmSegmentSelected(position)
            }

            override fun onRegionMove(move: Boolean, progress: Float, startX: Int
                                      , endX: Int, viewWidth: Int) {
                operateListener?.onBgmSegmentDragged(move, progress, startX, endX, viewWidth)

                for(oR in bgmSegments){
                    if(oR.isOperate){
                        // Same px-to-ms conversion as on the sound-effect track, applied to the
                        // selected background-music region.
                        oR.endTime = (endX * 1000 / pixelsPerSecond).toInt()
                    }
                }

                updateAddButtons()
            }
        })

        updateAddButtons()
    }


    // 滚动到指定时间
    public fun scrollToTime(curTime: Long) {
        // Converts the time with timeToX and scrolls the inner view there, keeping the vertical
        // offset at 0.
        edit_music_view_scroll.scrollTo(timeToX(curTime), 0)
    }


    // Maps ms to px in proportion to the timeline; 15000 ms on a 30000 ms, 3000 px timeline gives
    // 1500. It divides by totalDuration, so it gives positions only after setSprites has set a
    // non-zero duration.
    fun timeToX(timeMs: Long): Int {
        return (timeMs * timelineWidth * 1.0f / totalDuration).toInt()
    }

    // 扩展面板
    public fun expandBgmPanel() {
        // 2.25 and 0.44444445 are reciprocals: the 20dp background-music track grows to 45dp and
        // the 45dp sound-effect track shrinks to 20dp, so the two swap heights.
        if (bgmMode == false) {
            bgmMode = true
            // bgm面板放大
            val anim1 =
                ObjectAnimator.ofFloat(edit_music_operate_view_bgm, "scaleY", 1f, 2.25f)
            val anim5 =
                ObjectAnimator.ofFloat(edit_music_operate_bgm_view_bg, "scaleY", 1f, 2.25f)
            // 音效面板缩小
            val anim2 =
                ObjectAnimator.ofFloat(edit_music_operate_view_sound_effects, "scaleY",
                    1f, 0.44444445f)
            val anim6 =
                ObjectAnimator.ofFloat(edit_music_operate_sound_effects_view_bg, "scaleY"
                    , 1f, 0.44444445f)
            // Only anim6 has a listener, so onPanelModeChanged(true) is sent once, when the shared
            // animation starts, not when it ends.
            anim6.addListener(object: Animator.AnimatorListener{
                override fun onAnimationRepeat(p0: Animator?) {

                }

                override fun onAnimationEnd(p0: Animator?) {

                }

                override fun onAnimationCancel(p0: Animator?) {

                }

                override fun onAnimationStart(p0: Animator?) {
                    operateListener?.onPanelModeChanged(true)
                }
            })
            val animatorSet = AnimatorSet()
            // All four animators run together for 500 ms.
            animatorSet.play(anim1).with(anim5).with(anim2).with(anim6)
            animatorSet.duration = 500
            animatorSet.start()

            // Runs right after start, not at the end of the animation, so the add button switches
            // tracks at once.
            updateAddButtons()
        }
    }


    public fun collapseBgmPanel() {
        // Reverse of expandBgmPanel: each view scales back to 1 from its expanded value, and the
        // bgmMode check makes repeated calls do nothing.
        if (bgmMode == true) {
            bgmMode = false
            val anim1 =
                ObjectAnimator.ofFloat(edit_music_operate_view_sound_effects, "scaleY", 0.44444445f, 1f)
            val anim5 =
                ObjectAnimator.ofFloat(edit_music_operate_sound_effects_view_bg, "scaleY", 0.44444445f, 1f)
            val anim2 =
                ObjectAnimator.ofFloat(edit_music_operate_view_bgm, "scaleY",
                    2.25f, 1f)
            val anim6 =
                ObjectAnimator.ofFloat(edit_music_operate_bgm_view_bg, "scaleY", 2.25f, 1f)
            anim6.addListener(object: Animator.AnimatorListener{
                override fun onAnimationRepeat(p0: Animator?) {

                }

                override fun onAnimationEnd(p0: Animator?) {
                }

                override fun onAnimationCancel(p0: Animator?) {

                }

                override fun onAnimationStart(p0: Animator?) {
                    // Reports the return to sound-effect mode as the collapse starts.
                    operateListener?.onPanelModeChanged(false)
                }
            })
            val animatorSet = AnimatorSet()
            animatorSet.play(anim1).with(anim5).with(anim2).with(anim6)
            animatorSet.duration = 500
            animatorSet.start()

            updateAddButtons()

        }
    }

    public fun setSprites(s: List<Sprite>?) {
        if (s == null) return
        // The last sprite's start_time is taken as the total duration in ms, so the list must not
        // be empty; a null list leaves all sizes as they were.
        totalDuration = s.get(s.size - 1).start_time

        // 计算 timelineWidth
        timelineWidth = (totalDuration * 1.0f / 1000 * pixelsPerSecond).toInt()

        // 计算场景所占的位置
        edit_music_scene_time_view.layoutSprites(s, timelineWidth, pixelsPerSecond)

        // 设置msv宽度
        var lParams: ConstraintLayout.LayoutParams =
            ConstraintLayout.LayoutParams(timelineWidth, DensityUtils.dp2px(context, 45f))
        // Backgrounds are exactly timeline-wide, sit 20dp right of their labels and are centred on
        // them vertically; 45dp for sound effects and 20dp for background music match the
        // collapsed state.
        lParams.bottomToBottom = edit_music_tv_sound_effects.id
        lParams.topToTop = edit_music_tv_sound_effects.id
        lParams.leftToRight = edit_music_tv_sound_effects.id
        lParams.leftMargin = DensityUtils.dp2px(context, 20f)
        edit_music_operate_sound_effects_view_bg.layoutParams = lParams

        var lParams2: ConstraintLayout.LayoutParams =
            ConstraintLayout.LayoutParams(timelineWidth, DensityUtils.dp2px(context, 20f))
        lParams2.bottomToBottom = edit_music_tv_bgm.id
        lParams2.topToTop = edit_music_tv_bgm.id
        lParams2.leftToRight = edit_music_tv_bgm.id
        lParams2.leftMargin = DensityUtils.dp2px(context, 20f)
        edit_music_operate_bgm_view_bg.layoutParams = lParams2

        // Overlays are timelineWidth plus two slider widths and start one slider width further
        // left than their backgrounds, so the track area lines up with the background and the
        // handles can overhang each end.
        var lParams3: ConstraintLayout.LayoutParams =
            ConstraintLayout.LayoutParams(timelineWidth + sliderWidth * 2, DensityUtils.dp2px(context, 45f))
        lParams3.bottomToBottom = edit_music_tv_sound_effects.id
        lParams3.topToTop = edit_music_tv_sound_effects.id
        lParams3.leftToRight = edit_music_tv_sound_effects.id
        lParams3.leftMargin = DensityUtils.dp2px(context, 20f) - sliderWidth
        edit_music_operate_view_sound_effects.layoutParams = lParams3

        var lParams4: ConstraintLayout.LayoutParams =
            ConstraintLayout.LayoutParams(timelineWidth + sliderWidth * 2, DensityUtils.dp2px(context, 20f))
        lParams4.bottomToBottom = edit_music_tv_bgm.id
        lParams4.topToTop = edit_music_tv_bgm.id
        lParams4.leftToRight = edit_music_tv_bgm.id
        lParams4.leftMargin = DensityUtils.dp2px(context, 20f) - sliderWidth
        edit_music_operate_view_bgm.layoutParams = lParams4

        // Both track views get the bare timeline width, without the slider margins.
        edit_music_operate_view_sound_effects.setViewWidth(timelineWidth)
        edit_music_operate_view_bgm.setViewWidth(timelineWidth)

    }

    // Shows only the active mode's add button, then lets scrollToSegment place it or hide it
    // again.
    private fun updateAddButtons() {
        add_bgm.visibility = if(bgmMode) View.VISIBLE else View.GONE
        add_sound_effects.visibility = if(!bgmMode) View.VISIBLE else View.GONE
        updateScrollForMode(bgmMode)
    }

    // leftMargin is a timeline pixel position from scrollToSegment; addButtonMargin is added on
    // top, and requestLayout applies the changed margin.
    private fun updateAddSoundEffectsButton(leftMargin: Int, visible: Boolean) {
        if(visible){
            add_sound_effects.visibility = View.VISIBLE
            (add_sound_effects.layoutParams as ConstraintLayout.LayoutParams)
                .leftMargin = leftMargin + addButtonMargin
            add_sound_effects.requestLayout()
        } else {
            add_sound_effects.visibility = View.GONE
        }
    }

    // Same placement rule as for the sound-effect button, applied to add_bgm.
    private fun updateAddBgmButton(leftMargin: Int, visible: Boolean) {
        if(visible){
            add_bgm.visibility = View.VISIBLE
            (add_bgm.layoutParams as ConstraintLayout.LayoutParams)
                .leftMargin = leftMargin + addButtonMargin
            add_bgm.requestLayout()
        } else {
            add_bgm.visibility = View.GONE
        }
    }

    public fun getCurStartTime(): Long {
        // Reverse of timeToX; scrollX 1500 on a 3000 px, 30000 ms timeline gives 15000 ms.
        return ((scrollX * 1.0f / timelineWidth) * totalDuration).toLong()
    }

    fun setBgmScroll(width: Int) {
        // Passes the width straight to the background-music track's setRegionMode.
        edit_music_operate_view_bgm.setRegionMode(width)
    }

    fun setBgmSegments(list: MutableList<BgmSegmentInfo>, whereIsTheSelected: Int, lastStart: Int, fadeSecond: Int) {
        // Removing the old segment views first makes this a replace; addBgmSegments alone removes
        // no views.
        edit_music_operate_view_bgm.removeAllViews()
        addBgmSegments(list, whereIsTheSelected, lastStart, fadeSecond)
    }

    fun clearBgmSegments() {
        edit_music_operate_view_bgm.removeAllViews()
        // Clears both the drawn views and the ms copy; the add button is not moved here.
        bgmSegments.clear()
    }

    fun addBgmSegments(list: MutableList<BgmSegmentInfo>, whereIsTheSelected: Int, lastStart: Int, fadeSecond: Int) {
        edit_music_operate_view_bgm.layoutSegments(list, whereIsTheSelected, lastStart, fadeSecond)

        // The copy is rebuilt from the whole list on each call, not appended to. Only the entry at
        // whereIsTheSelected is marked for drag resizing, and an index out of range marks none.
        bgmSegments.clear()
        var i = 0
        while (i < list.size) {
            var startS1 = list[i]
            var o = OperateRegion(startS1.startTime,
                startS1.startTime + startS1.duration
            )
            if(i == whereIsTheSelected){
                o.isOperate = true
            }
            bgmSegments.add(o)
            i ++
        }

        // 若正在bgm面板则更新添加按钮
        if(bgmMode == true){
            updateScrollForMode(true)
        }
    }

    fun setSoundEffectSegments(list: MutableList<BgmSegmentInfo>,
                               whereIsTheSelected: Int, lastStart: Int, fadeSecond: Int) {
        edit_music_operate_view_sound_effects.removeAllViews()
        addSoundEffectSegments(list, whereIsTheSelected, lastStart, fadeSecond)
    }


    fun clearSoundEffectSegments() {
        edit_music_operate_view_sound_effects.removeAllViews()
        soundEffectSegments.clear()
    }

    fun addSoundEffectSegments(list: MutableList<BgmSegmentInfo>,
                               whereIsTheSelected: Int, lastStart: Int, fadeSecond: Int) {
        // Same rebuild as addBgmSegments, but for the sound-effect copy and track.
        edit_music_operate_view_sound_effects.layoutSegments(list, whereIsTheSelected, lastStart, fadeSecond)

        soundEffectSegments.clear()
        var i = 0
        while (i < list.size) {
            var startS1 = list[i]
            var o = OperateRegion(startS1.startTime,
                startS1.startTime + startS1.duration
            )
            if(i == whereIsTheSelected){
                o.isOperate = true
            }
            soundEffectSegments.add(o)
            i ++
        }
        // 若正在音效面板则更新添加按钮
        if(bgmMode == false){
            updateScrollForMode(false)
        }
    }



    public fun isBgmMode(): Boolean {
        return bgmMode
    }

    override fun onClick(p0: View?) {
        // Clicks are sorted by view identity, and each branch returns, so one click triggers at
        // most one action.
        if(p0 == null) return

        if (p0 == edit_music_view_cl) {
            editListener?.onBlankAreaClicked()
            return
        }

        if (p0 == edit_music_tv_sound_effects || p0 == edit_music_operate_view_sound_effects
        ) {
            // The listener hears of the mode switch before the animation; it is told even when
            // collapseBgmPanel does nothing because sound-effect mode is already active.
            editListener?.onModeChanged(false)
            collapseBgmPanel()
            return
        }

        if (p0 == edit_music_tv_bgm || p0 == edit_music_operate_view_bgm
            ) {
            // 切换模式
            editListener?.onModeChanged(true)
            // 扩展为bgm模式
            expandBgmPanel()

            return
        }

        if(p0 == add_sound_effects){
            editListener?.onAddSoundEffectClicked()

            return
        }
        if(p0 == add_bgm){
            editListener?.onAddBgmClicked()
            return
        }
    }

    // Callbacks for timeline-level events: add-button taps, scroll start and position, mode
    // switches, and taps on the blank area.
    public interface OnEditMusicViewListener {
        fun onAddBgmClicked()

        fun onAddSoundEffectClicked()

        // 滑动位置已经改变
        fun onScrollPositionChanged(curScroll: Int)

        // 滑动开始
        fun onScrollStarted()

        // 模式已改变，参数为改变后的模式
        fun onModeChanged(bgmMode: Boolean)

        // 点击空白区域
        fun onBlankAreaClicked()
    }

    // Callbacks for segment-level events on the two tracks, plus onPanelModeChanged, sent when a
    // panel animation starts; drag callbacks pass on the track view's raw pixel values.
    public interface OnOperateMusicListener {

        // 音效片段被拖动
        fun onSoundEffectSegmentDragged(move: Boolean, progress: Float, startX: Int, endX: Int, viewWidth: Int)

        fun onSoundEffectPositionChanged(position: Int)

        fun onPanelModeChanged(enter: Boolean)

        fun onBgmSegmentDragged(move: Boolean, progress: Float, startX: Int, endX: Int, viewWidth: Int)

        fun onBgmSegmentSelected(position: Int)
    }

    // Decides where the active track's add button goes, working in ms with snapDistance as the
    // smallest free gap. It uses the scroll position if at least 1000 ms is clear before the next
    // segment and the position is past the previous one. Otherwise it uses the end of a segment
    // with at least 1000 ms free after it, or else it hides the button. A non-empty list always
    // gets exactly one placement; an empty one is judged only by the room left before the timeline
    // end.
    private fun scrollToSegment(list: MutableList<OperateRegion>, isBgm: Boolean){
        // Before setSprites there is no timeline, so the button stays as it is.
        if(totalDuration <= 0) return

        // Scroll offset in ms; scrollX 50 at 100 px/s is 500.
        var position = (scrollX * 1000 / pixelsPerSecond).toInt()
        if(list.isNotEmpty()){
            for((index, operateRegion) in list.withIndex()){
                // Example with one segment at 2000–5000 ms on a 10000 ms timeline at 100 px/s. At
                // 500 there is 1500 ms before the start, so the button sits at scrollX. At 4000 it
                // falls back to after the end: 500 px, plus sliderWidth if selected. At 6000 it is
                // past the end with 4000 ms left, so it sits at scrollX.
                if(list.size == 1){
                    // 只有一个片段
                    if(position > operateRegion.endTime) {
                        // 距离视图末端足够远
                        if(totalDuration - position >= snapDistance ){
                            scrollToPosition(scrollX, isBgm, true)
                        }else {
                            // 隐藏添加按钮
                            scrollToPosition(0, isBgm, false)
                        }
                    } else {
                        // 距离下一个片段足够远
                        if(operateRegion.startTime - position >= snapDistance) {
                            scrollToPosition(scrollX, isBgm, true)
                            // 后置位置是否足够远
                        } else if(totalDuration - operateRegion.endTime >= snapDistance ){
                            // 显示后置按钮，滚动到后置连接处
                            scrollToPosition((operateRegion.endTime * 1.0f / 1000 *
                                    pixelsPerSecond + if (operateRegion.isOperate) sliderWidth else 0).toInt(),
                                isBgm, true)
                        }else {
                            // 隐藏添加按钮
                            scrollToPosition(0, isBgm, false)
                        }
                    }

                } else {
                    // 有多于一个片段
                    if(index == list.size - 1){
                        // 最后一段，若处于该段之前则仿front前置判断，若处于该段内，则仿tail后置判断
                        if(position <= operateRegion.startTime){
                            // list[index - 1] exists because this branch needs two or more
                            // segments; a position inside the previous segment fails the first
                            // test.
                            if(position >= list[index - 1].endTime && operateRegion.startTime - position >= snapDistance ) {
                                // 与前后片段都足够远，显示在当前位置
                                scrollToPosition(scrollX, isBgm, true)
                            } else if(totalDuration - operateRegion.endTime >= snapDistance ){
                                // 显示后置按钮，滚动到后置连接处
                                scrollToPosition((operateRegion.endTime * 1.0f / 1000 *
                                        pixelsPerSecond + if (operateRegion.isOperate) sliderWidth else 0).toInt(),
                                    isBgm, true)
                            } else {
                                // 隐藏添加按钮
                                scrollToPosition(0, isBgm, false)
                            }
                        } else if(position > operateRegion.endTime){
                            // 距离视图末端足够远
                            if(totalDuration - position >= snapDistance ){
                                scrollToPosition(scrollX, isBgm, true)
                            }else {
                                // 隐藏添加按钮
                                scrollToPosition(0, isBgm, false)
                            }
                        } else {
                            // 片段末尾距离视图末端足够远
                            if(totalDuration - operateRegion.endTime >= snapDistance ){
                                // 显示后置按钮，滚动到后置连接处
                                scrollToPosition((operateRegion.endTime * 1.0f / 1000 *
                                        pixelsPerSecond + if (operateRegion.isOperate) sliderWidth else 0).toInt(),
                                    isBgm, true)
                            }else {
                                // 隐藏添加按钮
                                scrollToPosition(0, isBgm, false)
                            }
                        }

                    }else {
                        // Segments already passed are skipped; the first one ending at or after
                        // the position decides. If neither test succeeds, the loop goes on, and
                        // the last segment's branch, which covers every case, settles the
                        // placement.
                        if(position > operateRegion.endTime) continue
                        // 若距离前端足够远则选择现在位置显示两边，否则选择后到
                        if((index == 0 || position >= list[index - 1].endTime) && operateRegion.startTime - position >= snapDistance ) {
                            scrollToPosition(scrollX, isBgm, true)
                            break
                        }
                        // 若是前后间距较远，则显示后置
                        if(list[index + 1].startTime - operateRegion.endTime >= snapDistance ){
                            scrollToPosition((operateRegion.endTime * 1.0f / 1000 *
                                    pixelsPerSecond + if (operateRegion.isOperate) sliderWidth else 0).toInt(),
                                isBgm, true)
                            break
                        }
                    }

                }
            }
            // 没有片段时按距离视图末端判断
        }  else if(totalDuration - position >= snapDistance ){
            scrollToPosition(scrollX, isBgm, true)
        }else {
            // 隐藏添加按钮
            scrollToPosition(0, isBgm, false)
        }
    }

    // Sends a pixel position and a visibility to the button of the given track.
    private fun scrollToPosition(position: Int, isBgm: Boolean, visible: Boolean){
        if(isBgm){
            updateAddBgmButton(position, visible)
        }else {
            updateAddSoundEffectsButton(position, visible)
        }
    }

    // Updates the selected sound-effect region's view, then its ms copy. whereIsTheSelected is
    // compared with startTime, so here it acts as a start time in ms: each region starting there
    // gets endTime = start + duration, and if none matches, a new selected region is added. The
    // sound-effect button is then placed again, whatever the current mode.
    fun moveSoundEffect(whereIsTheSelected: Int, duration: Int, progress: Float, firstProgress: Float, secondProgress: Int){
        edit_music_operate_view_sound_effects.updateRegionView(
            whereIsTheSelected, progress, firstProgress, secondProgress)

        var isEmpty = true
        for( oR: OperateRegion  in soundEffectSegments){
            if(oR.startTime == whereIsTheSelected) {
                oR.endTime = whereIsTheSelected + duration
                isEmpty = false
            }
        }
        if(isEmpty){
            soundEffectSegments.add(OperateRegion(whereIsTheSelected, whereIsTheSelected + duration, true))
        }
        updateScrollForMode(false)

    }


    // 根据当前模式更新添加按钮位置
    private fun updateScrollForMode(isBgm: Boolean) {
        if (isBgm){
            scrollToSegment(bgmSegments, isBgm)
        } else {
            scrollToSegment(soundEffectSegments, isBgm)

        }
    }

    // Only one listener of each kind is kept; a later call replaces the earlier one.
    public fun setOnEditMusicViewListener(listener: OnEditMusicViewListener) {
        this.editListener = listener
    }

    public fun setOnOperateMusicListener(onOperateBgmListener: OnOperateMusicListener) {
        this.operateListener = onOperateBgmListener
    }
}
