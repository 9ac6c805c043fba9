/*
 * Data binding adapters that feed list data into RecyclerView, ListView and GridView adapters, set
 * ImageView sources, load images through Glide or Picasso, and set up RecyclerView layout managers
 * and dividers. Data binding calls these static methods whenever a bound attribute value changes.
 * Two adapters share the same three attribute names for images; data binding picks between them by
 * the types of the bound expressions, a String URL with drawables or resource ints. The list
 * binders hand data over only when the view already holds the matching Bind adapter type.
 */
package com.VelriTra.douxi.ui.base

import android.databinding.BindingAdapter
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import com.VelriTra.base.glide.transform.RoundedRectTransform
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.squareup.picasso.Picasso
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import java.io.File
import kotlin.jvm.JvmStatic

/**
 * The star-projected adapters are cast to the caller's element type T, which cannot be checked at
 * runtime.
 */
@Suppress("UNCHECKED_CAST")
object BindingAdapters {

    @JvmStatic
    @BindingAdapter(value = ["app:items"])
    fun <T> bindRecyclerItems(recyclerView: RecyclerView, entities: List<T>?) {
        // A null list is ignored, so the adapter keeps its previous data. If the adapter is
        // missing or is not a BindRecyclerViewAdapter, the list is dropped silently.
        entities?.let {
            val adapter = recyclerView.adapter
            if (adapter is BindRecyclerViewAdapter<*>) {
                val _adapter = adapter as BindRecyclerViewAdapter<T>
                _adapter.setData(it)
                // setData is followed by notifyDataSetChanged so that every visible row is rebound
                // to the new list.
                recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }

    @JvmStatic
    @BindingAdapter(value = ["app:items"])
    fun <T> bindListViewItems(listView: ListView, entities: List<T>?) {
        // Same flow as the RecyclerView binder, for a BindListAdapter held by a ListView.
        entities?.let {
            val adapter = listView.adapter
            if (adapter is BindListAdapter<*>) {
                val _adapter = adapter as BindListAdapter<T>
                _adapter.setData(it)
                _adapter.notifyDataSetChanged()
            }
        }
    }

    @JvmStatic
    @BindingAdapter(value = ["app:items"])
    fun <T> bindGridViewItems(gridView: GridView, entities: List<T>?) {
        // GridView uses the same BindListAdapter type as ListView, so the handover is identical.
        entities?.let {
            val adapter = gridView.adapter
            if (adapter is BindListAdapter<*>) {
                val _adapter = adapter as BindListAdapter<T>
                _adapter.setData(it)
                _adapter.notifyDataSetChanged()
            }
        }
    }

    @JvmStatic
    @BindingAdapter("android:src")
    fun bindSrcBitmap(imageView: ImageView, bitmap: Bitmap) {
        imageView.setImageBitmap(bitmap)
    }

    @JvmStatic
    @BindingAdapter("android:src")
    fun bindSrcResource(imageView: ImageView, resId: Int) {
        imageView.setImageResource(resId)
    }

    @JvmStatic
    @BindingAdapter(value = ["app:imageUrl", "app:placeHolder", "app:error"])
    fun loadImageUrl(imageView: ImageView, url: String?, placeHolder: Drawable?, error: Drawable?) {
        // dontAnimate makes the loaded image replace the placeholder directly, with no transition.
        Glide.with(imageView.context).load(url).placeholder(placeHolder).dontAnimate().error(error)
                .into(imageView)
    }

    @JvmStatic
    @BindingAdapter(value = ["app:imageBitmapUrl", "app:placeHolder", "app:error"])
    fun loadBitmapUrl(imageView: ImageView, url: String?, placeHolder: Drawable?, error: Drawable?) {
        // Picasso gets the placeholder and error drawables only when both are present. If either
        // one is null, neither is applied.
        if (placeHolder != null && error != null) {
            Picasso.get().load(url).error(error)
                    .placeholder(placeHolder)
                    .into(imageView)
        } else {
            Picasso.get().load(url)
                    .into(imageView)
        }
    }

    @JvmStatic
    @BindingAdapter(value = ["app:roundImageUrl", "app:placeHolder", "app:error", "app:roundValue"])
    fun loadRoundImageUrl(imageView: ImageView, url: String?, placeHolder: Drawable?, error: Drawable?, roundValue: Int) {
        // A null URL leaves whatever image the view already shows.
        if (url == null) {
            return
        }
        // Any value starting with "http", including "https", is loaded as a remote URL. Every
        // other value is treated as a file path.
        if (url.startsWith("http")) {
            Glide.with(imageView.context).load(url).placeholder(placeHolder).dontAnimate().error(error)
                    .transform(RoundedRectTransform(imageView.context, roundValue))
                    .into(imageView)
        } else {
            // local path: drop any query part before loading the file
            val path = url.split("?")[0]
            // For example, "/sdcard/a.jpg?t=1" becomes the file "/sdcard/a.jpg".
            Glide.with(imageView.context).load(File(path)).placeholder(placeHolder).dontAnimate().error(error)
                    .transform(RoundedRectTransform(imageView.context, roundValue))
                    .into(imageView)
        }

    }

    @JvmStatic
    @BindingAdapter(value = ["app:roundImagePath", "app:placeHolder", "app:error", "app:roundValue"])
    fun loadRoundImagePath(imageView: ImageView, path: String?, placeHolder: Drawable?, error: Drawable?, roundValue: Int) {
        // A null path leaves the current image unchanged.
        if (path == null) return
        Glide.with(imageView.context).load(File(path)).placeholder(placeHolder).dontAnimate().error(error)
                .transform(RoundedRectTransform(imageView.context, roundValue))
                .into(imageView)
    }


    /**
     * Chosen over loadImageUrl when the bound expressions are resource ints rather than a String
     * and drawables.
     */
    @JvmStatic
    @BindingAdapter(value = ["app:imageUrl", "app:placeHolder", "app:error"])
    fun loadImageResource(imageView: ImageView, resId: Int, placeHolder: Int, error: Int) {
        Glide.with(imageView.context).load(resId).placeholder(placeHolder).dontAnimate().error(error).into(imageView)
    }

    @JvmStatic
    @BindingAdapter("app:noCacheUrl")
    fun loadNoCacheUrl(imageView: ImageView, url: String?) {
        // Memory caching and disk caching are both switched off, so each binding fetches the URL
        // again.
        Glide.with(imageView.context).load(url).skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView)
    }

    @JvmStatic
    @BindingAdapter("app:loadUrl")
    fun loadUrl(imageView: ImageView, url: String) {
        // The url parameter is non-null. An empty string skips loading and keeps the current
        // image.
        if (url.isNotEmpty()) {
            Glide.with(imageView.context).load(url).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView)
        }

    }

    @JvmStatic
    @BindingAdapter("app:orientation")
    fun RecyclerView.setOrientation(orientation: Int) {
        // Replaces any existing layout manager with a non-reversed LinearLayoutManager in the
        // given orientation.
        layoutManager = LinearLayoutManager(context, orientation, false)
    }

    @JvmStatic
    @BindingAdapter(value = ["app:divideOrientation", "app:divideSize", "app:divideColor"])
    fun RecyclerView.setDivider(orientation: Int, size: Int, color: Int) {
        // Only LinearLayoutCompat.VERTICAL yields a vertical divider, and every other value gives
        // a horizontal one. Each call adds one more decoration and leaves earlier ones in place.
        addItemDecoration(if (orientation == LinearLayoutCompat.VERTICAL) {
            VerticalDividerItemDecoration.Builder(context).color(color).size(size).build()
        } else {
            HorizontalDividerItemDecoration.Builder(context).color(color).size(size).build()
        })
    }
}
