package com.VelriTra.douxi.ui.work

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.robolectric.Shadows.shadowOf

/** The views of [type] under [root], [root] included, in layout order. */
internal fun <V : View> views(root: View, type: Class<V>): List<V> =
        (if (type.isInstance(root)) listOf(type.cast(root)) else emptyList()) +
                ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), type) } } ?: emptyList())

internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until [value] gives non-null (at most 20 s) and returns it. */
internal fun <T> runUntil(value: () -> T?): T {
    val end = System.currentTimeMillis() + 20_000
    var v = value()
    while (v == null && System.currentTimeMillis() < end) {
        idle()
        Thread.sleep(5)
        v = value()
    }
    idle()
    return v!!
}
