/*
 * Builds a two-row scene bar from a list of BgmSceneInfo: one row of time labels and one row of
 * title blocks. setScenes first adds the time labels, then adds one title block per scene whose
 * width is the row width times the scene's weight, so weights that sum to 1 fill the row. Both
 * rows fall back to a dimension width while they are not yet measured. setScenes only appends
 * views, so clearScenes must run before a new list is shown.
 */
package com.VelriTra.douxi.ui.work.customview

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.audio.BgmSceneInfo
import com.VelriTra.douxi.utils.DensityUtils
import com.VelriTra.douxi.utils.DurationFormatUtils
import kotlin.jvm.JvmOverloads
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor

class BgmSceneTitleView @JvmOverloads constructor(context: Context,
                                                  attributeSet: AttributeSet? = null,
                                                  defStyleAttr: Int = 0)
    : LinearLayoutCompat(context, attributeSet, defStyleAttr) {

    /**
     * Colors are chosen by index modulo 3, and the first and third entries use the same color
     * resource.
     */
    private val sceneColors = arrayOf(
            context.resources.getColor(R.color.dx_prod_scene_title_bg_color1),
            context.resources.getColor(R.color.dx_prod_scene_title_bg_color2),
            context.resources.getColor(R.color.dx_prod_scene_title_bg_color1)
    )

    init {
        View.inflate(context, R.layout.dx_define_scene_title, this)
    }

    fun clearScenes() {
        findViewById<RelativeLayout>(R.id.rl_scene_time_info).removeAllViews()
        findViewById<LinearLayout>(R.id.ll_scene_title).removeAllViews()
    }

    fun setScenes(scenes: List<BgmSceneInfo>) {
        // An empty list adds nothing, not even the right-hand total label.
        if (scenes.isEmpty()) {
            return
        }
        addTimeLabels(scenes)

        val layoutWidth = findViewById<LinearLayout>(R.id.ll_scene_title).width.let {
            if (it == 0) {
                resources.getDimensionPixelSize(R.dimen.dx_bgm_bar_width)
            } else {
                it
            }
        }

        for (i in 0 until scenes.size) {
            TextView(context).apply {
                text = scenes[i].sceneTitle
                textColor = Color.WHITE
                singleLine = true
                ellipsize = TextUtils.TruncateAt.END
                textSize = 10f
                backgroundColor = sceneColors[i % sceneColors.size]
                // The width truncates toward zero, so the blocks can add up to a few pixels less
                // than the row.
                layoutParams = LinearLayout.LayoutParams((layoutWidth * scenes[i].weight).toInt(),
                        LinearLayout.LayoutParams.MATCH_PARENT)
                gravity = Gravity.CENTER
                this@BgmSceneTitleView.findViewById<LinearLayout>(R.id.ll_scene_title).addView(this)
            }
        }
    }

    private fun addTimeLabels(scenes: List<BgmSceneInfo>) {
        val layoutWidth = findViewById<RelativeLayout>(R.id.rl_scene_time_info).width.let {
            if (it == 0) {
                resources.getDimensionPixelSize(R.dimen.dx_bgm_bar_scene_time)
            } else {
                it
            }
        }

        // Adds one label per scene at its start time plus one right-aligned total, so n scenes
        // give n + 1 labels. For example, weights 0.25, 0.5 and 0.25 on a 400 px row place labels
        // at 0, 100 px and 300 px, each label after the first shifted 9 dp left.
        for (i in 0 until scenes.size) {
            RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                if (i != 0) {
                    setMargins((layoutWidth * getRatioBefore(i, scenes)).toInt() - DensityUtils.dp2px(context, 9f),
                            0, 0, 0)
                }
                addTimeLabel(DurationFormatUtils.formatMillis(getTimeBefore(i, scenes)), this)
            }
        }
        RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            // Calling getTimeBefore with an index equal to the list size sums every scene, which
            // gives the total duration.
            addTimeLabel(DurationFormatUtils.formatMillis(getTimeBefore(scenes.size, scenes)), this)
        }
    }

    /**
     * Sums the weights of the scenes before index, and returns 0 for index 0.
     */
    private fun getRatioBefore(index: Int, scenes: List<BgmSceneInfo>): Float {
        var ratio = 0F
        for (i in 0 until index) {
            ratio += scenes[i].weight
        }
        return ratio
    }

    /**
     * Sums sceneTime of the scenes before index; the result is formatted by formatMillis.
     */
    private fun getTimeBefore(index: Int, scenes: List<BgmSceneInfo>): Long {
        var duration = 0L
        for (i in 0 until index) {
            duration += scenes[i].sceneTime
        }
        return duration
    }

    private fun addTimeLabel(label: String, params: RelativeLayout.LayoutParams) {
        TextView(context).apply {
            text = label
            textColor = Color.WHITE
            textSize = 9f
            layoutParams = params
            this@BgmSceneTitleView.findViewById<RelativeLayout>(R.id.rl_scene_time_info).addView(this)
        }
    }
}
