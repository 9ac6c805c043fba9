/*
 * Builds and updates the timeline strip for background-music segments. layoutSegments places one
 * plain BgmSelectedImageView block per segment, plus a single draggable BgmRegionImageView for the
 * segment being edited. Every position and width comes from a time scaled against baseTime with
 * ProductHelper.roundToTwoDecimals and multiplied by viewWidth, so setViewWidth must come before
 * any layout call. setProgress stores a scroll offset that is pushed to existing region views and
 * to any region view created later. Region drags and segment taps reach the outside only through
 * the OperateBgmListener, and updateRegionView later resizes or creates the region view matched by
 * its tag.
 */
package com.VelriTra.douxi.ui.work.customview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.audio.BgmSegmentInfo
import com.VelriTra.douxi.ui.helper.ProductHelper

class BgmSegmentOperateView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attributeSet, defStyleAttr) {

    /** 数据界面滑动的像素偏移量  */
    private var leftOffset: Int = 0
    /**
     * Width in pixels of the whole data strip; every time-to-pixel conversion multiplies by it, so
     * until setViewWidth is called, plain blocks get zero width.
     */
    private var viewWidth: Int = 0
    /**
     * Last offset from setProgress, kept so region views created afterwards start with the same
     * offset.
     */
    private var progress: Int = 0
    /** 双指针滑块宽度  */
    private val sliderRealWidth = context.resources.getDimensionPixelSize(R.dimen.dx_bgm_slider_real_width)

    fun setViewWidth(viewWidth: Int) {
        this.viewWidth = viewWidth
    }

    /**
     * Only BgmRegionImageView children receive the offset; plain segment blocks are not touched.
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        val count = childCount
        for (i in 0 until count) {
            val view = getChildAt(i)
            if (view is BgmRegionImageView) {
                view.setScrollOffset(progress)
            }
        }
    }

    /**
     * Forwards regionMode unchanged as setMaxRegionWidth to every BgmRegionImageView child.
     */
    fun setRegionMode(regionMode: Int) {
        val count = childCount
        for (i in 0 until count) {
            val view = getChildAt(i)
            if (view is BgmRegionImageView) {
                view.setMaxRegionWidth(regionMode)
            }
        }
    }

    private var emptyValue = -10

    /** 多彩背景色板  */
    private val segmentColors = arrayOf(context.resources.getColor(R.color.bgm_segment_bg_color1),
            context.resources.getColor(R.color.bgm_segment_bg_color2),
            context.resources.getColor(R.color.bgm_segment_bg_color3),
            context.resources.getColor(R.color.bgm_segment_bg_color4),
            context.resources.getColor(R.color.bgm_segment_bg_color5),
            context.resources.getColor(R.color.bgm_segment_bg_color6))


    /**
     * 根据片段信息在音频编辑控制View的相应位置构造音频块View
     *
     * @param segmentList           片段信息列表
     * @param curSelectedSegmentIdx 当前正在编辑的音频片段index(这个位置不再构造普通片段的View，改为一个可选择的区域View)
     * @param maxRegionDuration     音频选择区域的最大时长(例如片段时长小于该时长，最大区域就是片段时长)
     * @param baseTime              基准时间(当前场景的总时长)
     */
    fun layoutSegments(segmentList: List<BgmSegmentInfo>, curSelectedSegmentIdx: Int, maxRegionDuration: Int, baseTime: Int) {
        // Children are only added here, never removed, so calling this again on a populated view
        // stacks new blocks on top of the old ones.
        val len = segmentList.size
        for (i in 0..len - 1) {
            val info = segmentList[i]
            var startX = ProductHelper.roundToTwoDecimals(info.startTime, baseTime.toFloat()) * viewWidth
            // The edited index is skipped so that segment is drawn only as the region view; with
            // -1, every segment gets a plain block.
            if (curSelectedSegmentIdx != i) {
                addSelectedSegment(i, info, startX, baseTime)
            }
        }
        // Added after the loop, so the region view is the last child and draws above the plain
        // blocks.
        if (curSelectedSegmentIdx != -1) {
            addRegionView(segmentList[curSelectedSegmentIdx], maxRegionDuration, baseTime)
        }
    }

    /**
     * 构造音频播放区域View(RegionImageView)
     * @param segmentInfo 当前正在编辑的音频片段
     * @param maxRegionDuration     音频选择区域的最大时长(例如片段时长小于该时长，最大区域就是片段时长)
     * @param baseTime  基准时间(当前场景的总时长)
     */
    private fun addRegionView(segmentInfo: BgmSegmentInfo, maxRegionDuration: Int, baseTime: Int) {
        val startTime = segmentInfo.startTime
        val startX = ProductHelper.roundToTwoDecimals(startTime, baseTime.toFloat()) * viewWidth
        //即weight,但是音效音频需要定制;
        val widthRatio = getWidthRatio(segmentInfo, baseTime)

        val startPx = getStartPx(segmentInfo, startX, baseTime).toFloat()

        val regionView = BgmRegionImageView(context)
        //设置背景(包括滑块图片)
        regionView.setBackgroundResource(R.drawable.dx_bg_bgm_region)
        regionView.setAudioType(segmentInfo.audioType)

        // Region width is the segment's share of the strip plus one slider width on each side:
        // viewWidth 1000, ratio 0.25 and sliderRealWidth 20 give 250 + 40 = 290 px. Its
        // marginStart is startPx itself, so its inner span begins at startPx + sliderRealWidth,
        // where a plain block for the same segment would begin.
        val viewWidth = (this.viewWidth * widthRatio).toInt() + sliderRealWidth * 2
        val layoutParams = LayoutParams(viewWidth, LayoutParams.MATCH_PARENT)
        layoutParams.marginStart = startPx.toInt()
        regionView.layoutParams = layoutParams
        // The length limits and allowed offsets use the same time-to-pixel conversion; the minimum
        // length is the pixel length of a duration of 1000.
        regionView.setMaxRegionLength((ProductHelper.roundToTwoDecimals(maxRegionDuration, baseTime.toFloat()) * this.viewWidth).toInt())
        regionView.setMinRegionLength((ProductHelper.roundToTwoDecimals(1000, baseTime.toFloat()) * this.viewWidth).toInt())
        regionView.setRegionOffsets((ProductHelper.roundToTwoDecimals(segmentInfo.couldStartTime, baseTime.toFloat()) * this.viewWidth).toInt(), (ProductHelper.roundToTwoDecimals(segmentInfo.couldEndTime, baseTime.toFloat()) * this.viewWidth).toInt())

        // 设置拖拽区域更新监听
        regionView.setOnCenterMoveXListener(object : BgmRegionImageView.OnCenterMoveXListener {
            // Drag updates are forwarded with isInit false; nothing is reported while no listener
            // is set.
            override fun onMove(movedPx: Float, leftPx: Int, rightPx: Int, viewWidth: Int) {
                operateListener?.onRegionMove(false, movedPx, leftPx, rightPx, viewWidth)
            }
        })

        //初始化region的左、右边界
        val rightStartTime = segmentInfo.startTime + segmentInfo.duration + segmentInfo.fakeSoundEffectDurationDif
        //注：region位置初始化时直接从startPx,rightEndPx算
        val rightEndPx = ProductHelper.roundToTwoDecimals(rightStartTime, baseTime.toFloat()) * this.viewWidth
        // Initial bounds are reported once, before the view is even added, with isInit true, no
        // movement and progressPx 0. The right edge comes from startTime + duration +
        // fakeSoundEffectDurationDif, and both edges include leftOffset.
        operateListener?.onRegionMove(true, 0.0f, startPx.toInt() + leftOffset, (rightEndPx + leftOffset).toInt(), 0)

        regionView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so the left edge is restored on the first
                // layout pass only and not on every later relayout.
                regionView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                regionView.setOriginalLeft(startPx.toInt())
                regionView.restoreOriginalLeft()
            }
        })
        // Applies the stored scroll offset so a region built after setProgress matches the current
        // scroll position.
        regionView.setScrollOffset(this.progress)
        addView(regionView)
    }


    /**
     * 根据片段是否合法构造不同的片段View
     * @param index     片段索引位置
     * @param segmentInfo  片段信息
     * @param startPosition 片段起始位置
     * @param baseTime  基准时间(当前场景的总时长）
     */
    private fun addSelectedSegment(index: Int, segmentInfo: BgmSegmentInfo, startPosition: Float, baseTime: Int) {
        val segmentView = BgmSelectedImageView(context)
        // audioType -1 marks an unusable segment. It gets the fixed unusable color and no click
        // listener, so tapping it never sends onSegmentClick.
        if (segmentInfo.audioType == -1) {
            segmentView.setBackgroundColor(context.resources.getColor(R.color.bgm_segment_bg_color_unusable))
        } else {
            // The palette cycles by colorIndex: colorIndex 7 gives 7 % 6 = 1, the second color.
            segmentView.setBackgroundColor(segmentColors[segmentInfo.colorIndex % segmentColors.size])
            segmentView.setOnClickListener {
                operateListener?.onSegmentClick(index)
            }
        }

        val widthPercent = getWidthRatio(segmentInfo, baseTime)
        val startPx = getStartPx(segmentInfo, startPosition, baseTime)

        // Unlike the region view, no slider width is added to a plain block's width.
        val viewWidth = (this.viewWidth * widthPercent).toInt()
        val layoutParams = LayoutParams(viewWidth, LayoutParams.MATCH_PARENT)

        //注意与RegionImageView构造的不同,这里marginStart要+sliderRealWidth
        layoutParams.marginStart = startPx + sliderRealWidth

        segmentView.layoutParams = layoutParams
        segmentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                segmentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                //注意与RegionImageView构造的不同,这个View的left要+sliderRealWidth
                segmentView.setOriginalLeft(startPx + sliderRealWidth)
                segmentView.applyOriginalLeft()
            }
        })
        addView(segmentView)
    }

    /**
     * 获取片段宽度在总数据view中的比例
     * @param segmentInfo   bgm片段信息
     * @param baseTime  基准时间（当前场景总时长）
     */
    private fun getWidthRatio(segmentInfo: BgmSegmentInfo, baseTime: Int): Float {
        // The default share is the segment's weight; only audioType 2 recomputes it from times.
        // With a fade start set, the span runs from fadeSoundEffectStartTime to the segment end:
        // startTime 2000, duration 3000, fade start 4000 and fakeSoundEffectDurationDif 500 give
        // 2000 + 3000 - 4000 + 500 = 1500, which is then scaled against baseTime.
        var widthRatio = segmentInfo.weight
        if (segmentInfo.audioType == 2) {
            val actualDuration = if (segmentInfo.fadeSoundEffectStartTime != -1)
                segmentInfo.startTime + segmentInfo.duration - segmentInfo.fadeSoundEffectStartTime + segmentInfo.fakeSoundEffectDurationDif
            else
                segmentInfo.duration + segmentInfo.fakeSoundEffectDurationDif
            widthRatio = ProductHelper.roundToTwoDecimals(actualDuration, baseTime.toFloat())
        }
        return widthRatio
    }

    /** 获取数据界面起始位置  */
    private fun getStartPx(segmentInfo: BgmSegmentInfo, startPosition: Float, baseTime: Int): Int {
        var startPx = startPosition
        // For audioType 2 with a fade start, the block begins at fadeSoundEffectStartTime instead
        // of the passed startPosition, matching the shortened width from getWidthRatio; the result
        // is truncated to Int.
        if (segmentInfo.audioType == 2 && segmentInfo.fadeSoundEffectStartTime != -1) {
            startPx = ProductHelper.roundToTwoDecimals(segmentInfo.fadeSoundEffectStartTime, baseTime.toFloat()) * this.viewWidth
        }
        return startPx.toInt()
    }

    /**
     * 更新RegionView参数(这里认为时间越大，RegionView离场景开头的起始距离也越大）
     * @param curSelectedTime   当前播放位置
     * @param baseTime  基准时间
     * @param segmentDuration   被操作片段时长占比
     * @param segmentId 片段唯一id
     */
    fun updateRegionView(curSelectedTime: Int, baseTime: Float, segmentDuration: Float, segmentId: Int) {
        //根据当前播放位置算出RegionView位置
        val leftPx = ProductHelper.roundToTwoDecimals(curSelectedTime, baseTime) * viewWidth
        val count = childCount
        var hasExist = false
        for (i in 0 until count) {
            val view = getChildAt(i)
            if (view is BgmRegionImageView) {
                val tag = view.getTag()
                // The tag is compared by equality with the boxed segmentId. Region views built by
                // addRegionView carry no tag and are always skipped here.
                if (tag == null || tag != segmentId) {
                    continue
                }
                // Each matching view, not just the first, gets fresh layout params: its share of
                // the strip plus two slider widths, with the left margin at the played time.
                val viewWidth = (this.viewWidth * segmentDuration).toInt() + sliderRealWidth * 2
                val layoutParams = LayoutParams(viewWidth, LayoutParams.MATCH_PARENT)
                layoutParams.marginStart = leftPx.toInt()
                view.layoutParams = layoutParams
                hasExist = true
            }
        }
        //若没有找到就新建一个
        if (!hasExist) {
            // The new view is tagged with segmentId, so the next call finds and resizes it instead
            // of creating another.
            val regionImageView = BgmRegionImageView(context)
            regionImageView.setTag(segmentId)
            //设置背景(包括滑块图片)
            regionImageView.setBackgroundResource(R.drawable.dx_bg_bgm_region)
            val viewWidth = (this.viewWidth * segmentDuration).toInt() + sliderRealWidth * 2
            //这里是RegionImageView(不是之前的SelectedImageView),需要+2*sliderRealImageWidth
            val layoutParams = LayoutParams(viewWidth, LayoutParams.MATCH_PARENT)
            layoutParams.marginStart = leftPx.toInt()
            regionImageView.layoutParams = layoutParams
            regionImageView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed on the first callback, so the left edge is set once, after the first
                    // layout.
                    regionImageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    regionImageView.setOriginalLeft(leftPx.toInt())
                    regionImageView.restoreOriginalLeft()
                }
            })
            regionImageView.setScrollOffset(this.progress)
            addView(regionImageView)
        }
    }

    /**
     * isCut is passed to setFixedCenter on every region child.
     */
    fun setBgmRegionImageViewCutStatus(isCut: Boolean) {
        val count = childCount
        for (i in 0 until count) {
            val view = getChildAt(i)
            if (view is BgmRegionImageView) {
                view.setFixedCenter(isCut)
            }
        }
    }

    fun setOnOperateBgmListener(onOperateBgmListener: OperateBgmListener) {
        this.operateListener = onOperateBgmListener
    }

    /**
     * Null until setOnOperateBgmListener is called; every callback site uses a safe call, so
     * events before that are dropped.
     */
    private var operateListener: OperateBgmListener? = null

    /**
     * 音乐相关操作监听接口
     */
    interface OperateBgmListener {
        /**
         * 音频片段点击事件
         *
         * @param segmentIdx 被点击的音频片段index
         */
        fun onSegmentClick(segmentIdx: Int)

        /**
         * 拖动事件
         *
         * @param isInit           是否为初始化调用
         * @param centerMoved      拖动的距离
         * @param regionLeftPos    音频区域左边界的坐标
         * @param regionRightPos   音频区域右边界的坐标
         * @param progressPx       拖动时黄色进度百线的位置
         */
        fun onRegionMove(isInit: Boolean, centerMoved: Float, regionLeftPos: Int, regionRightPos: Int, progressPx: Int)
    }

}
