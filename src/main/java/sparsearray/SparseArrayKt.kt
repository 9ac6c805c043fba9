package sparsearray

import android.util.SparseArray
import android.util.SparseBooleanArray
import android.util.SparseIntArray
import java.util.ConcurrentModificationException

/**
 * Performs the given [action] for each key/value entry.
 */
inline fun <E> SparseArray<E>.forEach(action: (key: Int, value: E) -> Unit) {
    // The size is read once, so entries added or removed by action are caught by the check below
    // rather than skipped or read out of range.
    val size = size()
    var index = 0
    while (index < size) {
        // Only a change in count is caught; replacing a value goes unnoticed.
        if (size != this.size()) throw ConcurrentModificationException()
        action(keyAt(index), valueAt(index))
        index++
    }
}

/**
 * Performs the given [action] for each key/value entry.
 */
inline fun SparseBooleanArray.forEach(action: (key: Int, value: Boolean) -> Unit) {
    val size = size()
    var index = 0
    while (index < size) {
        if (size != this.size()) throw ConcurrentModificationException()
        action(keyAt(index), valueAt(index))
        index++
    }
}

/**
 * Performs the given [action] for each key/value entry.
 */
inline fun SparseIntArray.forEach(action: (key: Int, value: Int) -> Unit) {
    val size = size()
    var index = 0
    while (index < size) {
        if (size != this.size()) throw ConcurrentModificationException()
        action(keyAt(index), valueAt(index))
        index++
    }
}
