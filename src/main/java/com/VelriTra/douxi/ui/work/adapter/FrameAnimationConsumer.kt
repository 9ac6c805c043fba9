/*
 * Shows a frame animation on an item's face preview: each value passed to accept is cast to an
 * AnimationDrawable, set as the image, then started.
 */
package com.VelriTra.douxi.ui.work.adapter

import android.graphics.drawable.AnimationDrawable
import com.VelriTra.douxi.databinding.ItemRoleFaceBinding
import io.reactivex.functions.Consumer

class FrameAnimationConsumer<T>(val itemBinding:ItemRoleFaceBinding):Consumer<T>{

    @Throws(Exception::class)
    override fun accept(t: T) {
        showAnimation(t as AnimationDrawable)
    }

    private fun showAnimation(anim: AnimationDrawable) {
        itemBinding.facePreview.setImageDrawable(anim)
        anim.start()
    }
}
