/*
 * A layout whose background view pulses while selected and whose role image view is filled from
 * resources, URLs or local files. setSelectedStatus marks both views as selected or not and starts
 * or stops the pulse to match. The first start builds the animation after a 50 ms delay.
 * pulseStopped is shared between start and stop so that a stop arriving within that delay cancels
 * the pending start. The role loaders call markComplete on the role view before setting a new
 * image, except the progress setter.
 */
package com.VelriTra.douxi.ui.base.customview

import android.content.Context
import android.support.v7.widget.LinearLayoutCompat
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import com.VelriTra.douxi.R
import com.bumptech.glide.Glide
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.dx_define_scale_image_view.view.*
import java.io.File

class ScaleImageViewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0) :
    LinearLayoutCompat(context, attrs, defStyleAttr) {
    private var scaleAnimation: ScaleAnimation? = null
    /**
     * Set by stopScaleAnimation and read inside the delayed runnable, so a stop issued before the
     * runnable runs still wins.
     */
    private var pulseStopped = false

    init {
        View.inflate(context, R.layout.dx_define_scale_image_view, this)
    }

    fun setSelectedStatus(isSelected: Boolean) {
        fl_scale_iv_bg.isSelected = isSelected
        fl_scale_iv_role.isSelected = isSelected
        if (isSelected) {
            startScaleAnimation()
        } else {
            stopScaleAnimation()
        }
    }

    fun startScaleAnimation() {
        pulseStopped = false
        if (scaleAnimation == null) {
            // Building the animation after the delay means the pivot uses the view's size at that
            // moment rather than at the time of the call.
            fl_scale_iv_bg.postDelayed({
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
                if (!pulseStopped) {
                    fl_scale_iv_bg.startAnimation(scaleAnimation)
                }
            }, 50)
        } else {
            // Later starts reuse the animation built earlier, along with its original pivot.
            fl_scale_iv_bg.startAnimation(scaleAnimation)
        }
    }

    fun stopScaleAnimation() {
        pulseStopped = true
        fl_scale_iv_bg.clearAnimation()
    }

    fun setAddRoleResource(isSelectedFooter: Boolean) {
        fl_scale_iv_role.markComplete()
        if (isSelectedFooter) {
            Glide.with(context).load(R.drawable.dx_ic_role_new_dynamic).into(fl_scale_iv_role)
        } else {
            Glide.with(context).load(R.drawable.dx_ic_role_new).into(fl_scale_iv_role)
        }
    }

    fun resetRoleResource() {
        fl_scale_iv_role.markComplete()
        fl_scale_iv_role.setImageResource(R.drawable.dx_bg_role_create_def)
    }

    /**
     * Puts back the default image and then passes the progress to the role view, without calling
     * markComplete.
     */
    fun setRoleResourceWhenProgress(progress: Float) {
        fl_scale_iv_role.setImageResource(R.drawable.dx_bg_role_create_def)
        fl_scale_iv_role.setProgress(progress)
    }

    fun loadRoleResource(roleResId: String, roleIcon: String?) {
        fl_scale_iv_role.markComplete()
        // A selected view whose id does not start with "OCM" loads through Glide, and a null icon
        // becomes an empty string. An unselected view, or an id starting with "OCM", falls through
        // to the Picasso branch below.
        if (fl_scale_iv_role.isSelected) {
            if (!roleResId.startsWith("OCM")) {
                Glide.with(context).
                    load(roleIcon ?: "").
                    placeholder(R.drawable.dx_bg_role_create_def).
                    error(R.drawable.dx_bg_role_create_def).
                    dontAnimate().
                    into(fl_scale_iv_role)
                return
            }
        }
        // A null or empty icon shows the default drawable directly instead of making a request.
        if (roleIcon.isNullOrEmpty()) {
            fl_scale_iv_role.setImageResource(R.drawable.dx_bg_role_create_def)
        } else {
            Picasso.get().load(roleIcon)
                    .error(R.drawable.dx_bg_role_create_def)
                    .placeholder(R.drawable.dx_bg_role_create_def)
                    .into(fl_scale_iv_role)
        }
    }

    fun setRoleResourceWhenNetUnavailable(path: String) {
        fl_scale_iv_role.markComplete()
        // The path is loaded as a local file, with the default drawable as both placeholder and
        // error image.
        var file = File(path)
        Picasso.get().load(file)
            .error(R.drawable.dx_bg_role_create_def)
            .placeholder(R.drawable.dx_bg_role_create_def)
            .into(fl_scale_iv_role)
    }
}
