/*
 * Shows a row of clickable scene titles whose widths follow each scene's weight, plus a row of
 * time labels marking where each scene starts and the total length. Both rows live in the inflated
 * dx_custom_scene_title layout and take their size from their container's current width, so they
 * need that layout to have been measured first. Title clicks go to the listener from
 * setCustomTitleListener, which must be set before any title is tapped, because it is a lateinit
 * property read in the click handler.
 */
package com.VelriTra.douxi.ui.work.customview

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.product.CustomSceneTitleData
import com.VelriTra.douxi.ui.work.listener.CustomSceneTitleListener
import com.VelriTra.douxi.utils.DensityUtils
import com.VelriTra.douxi.utils.DurationFormatUtils
import com.VelriTra.douxi.utils.Logger

/**
 * 功能描述：自定义多场景标题控制view
 */
class CustomSceneTitleBtnView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayoutCompat(context, attributeSet, defStyleAttr) {


    /**
     * Two alternating colors; each title uses one for its text and the other for its background.
     */
    private val titleColors = arrayOf(context.resources.getColor(R.color.dx_color_100_ffc600),
            context.resources.getColor(R.color.dx_color_100_000000))

    init {
        // Inflates the layout with this view as its parent, so the container ids looked up below
        // are found among its children.
        View.inflate( context, R.layout.dx_custom_scene_title,this)
    }

    /**
     * 设置场景按钮信息
     */
    fun setCustomScenTitleBtn(list: List<CustomSceneTitleData>) {
        if (list.isEmpty()) return
        // The container width is read at call time and is 0 before layout, which would make every
        // title zero wide.
        val timeBg = findViewById<LinearLayout>(R.id.custom_scene_title_btn_ll).width
        var colorIndex =0
        list.forEach { data ->
            colorIndex++
            Logger.debug("CustomSceneTitleBtnView", "setCustomScenTitleBtn :$data")
            val textView = TextView(getContext())
            textView.id = data.sceneSpriteId
            textView.text = data.titleName
            // colorIndex is incremented before use, so the first title gets text titleColors[1] on
            // background titleColors[0], the second the reverse, and so on.
            textView.setTextColor(titleColors[colorIndex % titleColors.size])
            textView.setSingleLine(true)
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            textView.setBackgroundColor(titleColors[(colorIndex - 1) % titleColors.size])
            // Width is the container width times sceneWeight: 400 px and weight 0.25 give 100 px.
            textView.layoutParams = LinearLayout.LayoutParams((timeBg * data.sceneWeight).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
            textView.gravity = Gravity.CENTER
            textView.setOnClickListener { mCustomSceneTitleListener.onSceneTitleClicked(textView, data) }
            findViewById<LinearLayout>(R.id.custom_scene_title_btn_ll).addView(textView)
        }

    }

    fun setCustomTitleListener(customSceneTitleListener: CustomSceneTitleListener) {
        mCustomSceneTitleListener = customSceneTitleListener
    }

    //设置layout进度信息
    fun setCustomScenTimeInfo(list: List<CustomSceneTitleData>) {
        // Each scene gets a label with the summed time of the scenes before it. The label sits at
        // the summed weight of those scenes times the container width, minus 9 dp, and the first
        // sits at the left edge. With width 400, weights 0.25 and 0.75 and times 5000 and 15000,
        // the labels read formatMillis(0) at 0 and formatMillis(5000) at 100 px minus 9 dp.
        val timeBg = findViewById<RelativeLayout>(R.id.custom_scene_title_time_rl).width
        (0..(list.size - 1)).forEach { seq ->
            val data = list[seq]
            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.ALIGN_PARENT_LEFT) }
            if (seq != 0) {
                layoutParams.setMargins((timeBg * (getSceneWeightSum(seq, list))).toInt() - DensityUtils.dp2px(context, 9f), 0, 0, 0)
            }
            addTimeLabel(DurationFormatUtils.formatMillis(getSceneTimeSum(seq, list)), layoutParams)
        }
        // The closing, right-aligned label shows the sum over all scenes, formatMillis(20000) in
        // the example above. For an empty list the loop adds nothing, so only this label, with a
        // total of 0, is added.
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.ALIGN_PARENT_RIGHT) }
        addTimeLabel(DurationFormatUtils.formatMillis(getSceneTimeSum(list.size, list)), layoutParams)
    }

    /**
     * Sums sceneWeight over indices 0 until seq; seq 0 yields 0.
     */
    private fun getSceneWeightSum(seq: Int, list: List<CustomSceneTitleData>): Float {
        var time = 0f
        (0..(seq - 1)).forEach { time += list[it].sceneWeight }
        return time
    }

    /**
     * Same running sum over sceneTime, kept as a Long.
     */
    private fun getSceneTimeSum(seq: Int, list: List<CustomSceneTitleData>): Long {
        var time = 0L
        (0..(seq - 1)).forEach { time += list[it].sceneTime }
        return time
    }

    //添加标签
    private fun addTimeLabel(label: String, layoutParams: RelativeLayout.LayoutParams) {
        // Labels are white 9 sp text appended to the time container; nothing clears earlier
        // labels, so repeated calls add more.
        val timeTv = TextView(getContext())
        timeTv.text = label
        timeTv.setTextColor(Color.WHITE)
        timeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        timeTv.layoutParams = layoutParams
        findViewById<RelativeLayout>(R.id.custom_scene_title_time_rl).addView(timeTv)
    }

    private lateinit var mCustomSceneTitleListener: CustomSceneTitleListener

}
