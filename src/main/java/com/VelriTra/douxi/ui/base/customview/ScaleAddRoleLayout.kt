/*
 * A layout inflated into itself that pulses the fl_scale_iv_bg view between scale 1.0 and 1.15
 * around its center. The pulse reverses every 600 ms and repeats forever. The animation is built
 * on the first start and reused on later starts, and stopping only clears it from the view.
 */
package com.VelriTra.douxi.ui.base.customview

import android.content.Context
import android.support.v7.widget.LinearLayoutCompat
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import com.VelriTra.douxi.R
import kotlinx.android.synthetic.main.dx_define_scale_add_role.view.*

class ScaleAddRoleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                      defStyleAttr: Int = 0) :
    LinearLayoutCompat(context, attrs, defStyleAttr) {
    private var scaleAnimation: ScaleAnimation? = null

    init {
        View.inflate(context, R.layout.dx_define_scale_add_role, this)
    }

    fun startScaleAnimation() {
            // Clearing first restarts the pulse from scale 1.0 if it is already running.
            fl_scale_iv_bg.clearAnimation()
            if (scaleAnimation == null) {
                // The pivot is read from the view's width and height only when the animation is
                // first built. If that happens before layout, both are 0 and the pulse scales from
                // the top-left corner.
                scaleAnimation = ScaleAnimation(1.0f,
                    1.15f,
                    1.0f,
                    1.15f,
                    fl_scale_iv_bg.width / 2.0f,
                    fl_scale_iv_bg.height / 2.0f)
                scaleAnimation?.duration = 600
                scaleAnimation?.repeatMode = Animation.REVERSE//重复反转
                scaleAnimation?.repeatCount = Animation.INFINITE//永远重复
                scaleAnimation?.fillAfter = false
            }
            fl_scale_iv_bg.startAnimation(scaleAnimation)
    }

    fun stopScaleAnimation() {
        fl_scale_iv_bg.clearAnimation()
    }
}
