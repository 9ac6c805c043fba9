package com.VelriTra.douxi.ui.base

import android.os.Handler
import java.lang.ref.WeakReference

/**
 * Non static handler that holds weak reference to an object.
 */
open class WeakRefHandler<out T>(referent: T) : Handler() {
    /**
     * Null once the referent has been collected, so callers must check it first.
     */
    val referent: T? get() = reference?.get()

    protected var reference: WeakReference<@UnsafeVariance T>? = WeakReference(referent)

}
