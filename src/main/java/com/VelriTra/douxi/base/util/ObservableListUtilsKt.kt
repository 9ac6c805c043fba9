/*
 * Replaces an observable list's contents with another list, skipping null input; setAllAndGet also
 * returns the receiver for chaining.
 */
package com.VelriTra.douxi.base.util

import android.databinding.ObservableList

fun <T : Any> ObservableList<T>.setAllAndGet(list: List<T>?): ObservableList<T> {
    if (list != null) {
        clear()
        addAll(list)
    }
    return this
}

fun  <T : Any> ObservableList<T>.setAll(list: List<T>?) {
    if (list != null) {
        clear()
        addAll(list)
    }
}
