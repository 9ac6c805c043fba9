package com.VelriTra.douxi.ui.home.customview.imagewatcher

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.SparseArray
import android.view.ViewGroup
import android.widget.ImageView

/**
 * The full-screen picture viewer over an activity (the user page's avatar): it opens on the tapped
 * picture, loads the full one through the Loader, and a tap or back closes it.
 */
class ImageWatcherHelper private constructor(private val activity: Activity, private val loader: Loader) {

    interface Loader {
        fun load(context: Context, uri: Uri, target: ImageView, errorImageRes: Int)
    }

    private var statusBarHeight = 0
    private var errorImageRes = 0
    private var shown: ImageView? = null

    fun setStatusBarHeight(height: Int) = apply { statusBarHeight = height }

    fun setErrorImageRes(res: Int) = apply { errorImageRes = res }

    /** Shows the picture at the tapped view's key in imageGroup, taken from urlList at that index. */
    fun show(tapped: ImageView, imageGroup: SparseArray<ImageView>, urlList: List<Uri?>) {
        val index = imageGroup.indexOfValue(tapped)
        val view = ImageView(activity).apply {
            setBackgroundColor(Color.BLACK)
            setPadding(0, statusBarHeight, 0, 0)
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageDrawable(tapped.drawable)
            setOnClickListener { dismiss() }
        }
        if (index >= 0) {
            urlList.getOrNull(imageGroup.keyAt(index))?.let { loader.load(activity, it, view, errorImageRes) }
        }
        (activity.window.decorView as ViewGroup).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        shown = view
    }

    /** True when the viewer was open and is now closed. */
    fun handleBackPressed(): Boolean {
        if (shown == null) return false
        dismiss()
        return true
    }

    private fun dismiss() {
        shown?.let { (it.parent as? ViewGroup)?.removeView(it) }
        shown = null
    }

    companion object {
        @JvmStatic
        fun bind(activity: Activity, loader: Loader) = ImageWatcherHelper(activity, loader)
    }
}
