/*
 * Builds a timeline ruler for music editing: a thin base bar of length allLength with side
 * margins, and marks for each sprite placed by its start time. Sprites of type 8 or 7 get an icon
 * in the sign container and a formatted time label in the text container. Any other type gets a
 * thin vertical divider on the base bar. layoutSprites converts each start time to pixels with the
 * caller's secondsPerWidth. Marks are added to the inflated containers, and nothing here removes
 * those from an earlier call.
 */
package com.VelriTra.douxi.ui.work.customview

import android.content.Context
import android.graphics.BitmapFactory
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.VelriTra.douxi.R
import com.VelriTra.douxi.core.work.product.Sprite
import com.VelriTra.douxi.utils.DensityUtils
import com.VelriTra.douxi.utils.DurationFormatUtils

class EditMusicSceneTimeView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {

    /**
     * Decoded once per view and shared by every sign ImageView that layoutSprites creates.
     */
    private val sceneSignBitmap =
        BitmapFactory.decodeResource(getContext().resources, R.drawable.dx_ic_scene_sign)
    private val cameraSignBitmap =
        BitmapFactory.decodeResource(getContext().resources, R.drawable.dx_ic_camera_sign)

    /**
     * Space before and after the base bar; marginLeft is also set as the base bar's left margin.
     */
    private val marginLeft =
        context.resources.getDimensionPixelSize(R.dimen.scene_time_base_view_margin_l)
    private val marginRight =
        context.resources.getDimensionPixelSize(R.dimen.scene_time_base_view_margin_r)

    init {
        View.inflate(context, R.layout.dx_define_music_scene_time, this)
    }

    /**
     * allLength 这里的单位是Px
     * secondsPerWidth 指1s对应的宽度
     */
    fun layoutSprites(
        sprites: List<Sprite>, allLength: Int, secondsPerWidth: Float
    ) {

        // Example: allLength 1000 with margins of 40 and 40 makes the container 1080 px wide.
        val imgViewLp = LayoutParams(
            marginLeft + allLength + marginRight,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val parentContainer = findViewById<LinearLayout>(R.id.define_music_scene_time_ll)
        parentContainer.layoutParams = imgViewLp

        val baseViewLp = LayoutParams(
            allLength,
            DensityUtils.dp2px(context, 3F)
        )
        baseViewLp.leftMargin = marginLeft
        val baseViewCL = findViewById<ConstraintLayout>(R.id.define_music_scene_time_cl_base_view)
        baseViewCL.layoutParams = baseViewLp

        for (i in sprites.indices) {
            val sprite = sprites[i]
            // start_time is in milliseconds; for example, 2500 ms at 100 px per second gives dx =
            // 250 px from the left edge of the container.
            val dx = 1F * sprite.start_time / 1000 * secondsPerWidth
            // 类型8显示场景标记 类型7显示镜头标记 并附带时间文字
            if (sprite.type == 8 || sprite.type == 7) {
                val signIV = ImageView(context)
                val lp = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                lp.bottomToBottom = findViewById<ConstraintLayout>(R.id.define_music_scene_time_cl_sign).id
                lp.leftToLeft = findViewById<ConstraintLayout>(R.id.define_music_scene_time_cl_sign).id
                lp.leftMargin = dx.toInt()
                signIV.layoutParams = lp
                when (sprite.type) {
                    8 -> signIV.setImageBitmap(sceneSignBitmap)
                    7 -> signIV.setImageBitmap(cameraSignBitmap)
                }
                findViewById<ConstraintLayout>(R.id.define_music_scene_time_cl_sign).addView(
                    signIV
                )
                val timeTV = TextView(context)
                val timeLp = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                timeLp.topToTop = findViewById<ConstraintLayout>(R.id.define_music_scene_time_cl_txt).id
                timeLp.leftToLeft = findViewById<ConstraintLayout>(R.id.define_music_scene_time_cl_txt).id
                // The last sprite's label is placed 10dp further left than its mark.
                if (i == sprites.size - 1) {
                    timeLp.leftMargin = dx.toInt() - DensityUtils.dp2px(context, 10F)
                } else {
                    timeLp.leftMargin = dx.toInt()
                }
                timeTV.layoutParams = timeLp
                timeTV.text = DurationFormatUtils.formatMillis(sprite.start_time.toLong())
                timeTV.setTextColor(context.resources.getColor(R.color.dx_color_20_ffffff))
                timeTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9F)
                findViewById<ConstraintLayout>(R.id.define_music_scene_time_cl_txt).addView(
                    timeTV
                )
            } else {
                val disLineIV = ImageView(context)
                val lp = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Dividers are centred vertically on the 3dp base bar by tying both top and bottom
                // to it.
                lp.bottomToBottom = findViewById<ConstraintLayout>(R.id.define_music_scene_time_cl_base_view).id
                lp.topToTop = findViewById<ConstraintLayout>(R.id.define_music_scene_time_cl_base_view).id
                lp.leftToLeft = findViewById<ConstraintLayout>(R.id.define_music_scene_time_cl_base_view).id
                lp.leftMargin = dx.toInt()
                disLineIV.layoutParams = lp
                disLineIV.setBackgroundResource(R.drawable.sp_screenshot_vertical_view)
                findViewById<ConstraintLayout>(R.id.define_music_scene_time_cl_base_view).addView(
                    disLineIV
                )
            }
        }
    }

    /**
     * Seconds go before the colon and the millisecond remainder after it; a zero remainder prints
     * as 000 and other remainders are not padded, so 65042 gives 65:42.
     */
    private fun formatTime(time: Int): String {
        return when (time) {
            0 -> "0:000"
            else -> {
                val last = time / 1000 // 秒
                val afterLast = time % 1000
                val sl = if (afterLast == 0) {
                    "000"
                } else {
                    afterLast.toString()
                }
                return "$last:$sl"
            }
        }
    }
}
