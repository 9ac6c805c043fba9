package com.VelriTra.douxi.ui.work.manager

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The work screens' event bus: posts go to every registered listener, on the poster's thread.
 */
class WorkEventManager private constructor() {

    private val listeners = CopyOnWriteArrayList<WorkEventListener>()

    fun register(listener: WorkEventListener) {
        listeners.addIfAbsent(listener)
    }

    fun addListener(listener: WorkEventListener) = register(listener)

    fun unregister(listener: WorkEventListener) {
        listeners.remove(listener)
    }

    fun removeListener(listener: WorkEventListener) = unregister(listener)

    fun post(event: Any?) {
        listeners.forEach { it.onWorkEvent(event) }
    }

    companion object {
        @JvmField
        val instance = WorkEventManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
