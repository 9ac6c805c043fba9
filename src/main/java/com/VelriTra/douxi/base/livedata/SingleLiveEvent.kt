/*
 * LiveData that delivers each set value at most once. setValue raises the pending flag, and each
 * wrapped observer clears it with compareAndSet before forwarding. With several observers, only
 * the first to run gets the value, and an observer that attaches later, such as after a
 * configuration change, gets nothing stale.
 */
package com.VelriTra.douxi.base.livedata

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.support.annotation.MainThread
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean

/**
 * @ClassName SingleLiveEvent
 * @Description 单次有效 LiveData
 *
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    companion object {
        private const val TAG = "SingleLiveEvent"
    }

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<T>) {
        // This check only logs, and the registration still goes ahead.
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Observe the internal MutableLiveData
        super.observe(owner, Observer { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    @MainThread
    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    /**
     * Emits a null value.
     */
    @MainThread
    fun call() {
        // Assigning value goes through setValue, so pending is raised and observers receive null
        // as a bare signal.
        value = null
    }
}
