package com.VelriTra.douxi.ui.home.customview.imagewatcher

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads the viewer's picture with Glide; a missing or failed one shows the error picture. */
class ImageWatcherLoaderImpl : ImageWatcherHelper.Loader {
    override fun load(context: Context, uri: Uri, target: ImageView, errorImageRes: Int) {
        Glide.with(context).load(uri).error(errorImageRes).into(target)
    }
}
