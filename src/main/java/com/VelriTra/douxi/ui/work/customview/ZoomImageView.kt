package com.VelriTra.douxi.ui.work.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * The face preview of FaceEditActivity: finalWidth and finalHeight are the size the picture is
 * shown at (its own size scaled by the view's image matrix), which the face is cut down to.
 */
class ZoomImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    private fun scaled(index: Int, size: Int): Float {
        val values = FloatArray(9)
        imageMatrix.getValues(values)
        return size * values[index]
    }

    val finalWidth: Float
        get() = drawable?.let { scaled(0, it.intrinsicWidth) } ?: 0f

    val finalHeight: Float
        get() = drawable?.let { scaled(4, it.intrinsicHeight) } ?: 0f
}
