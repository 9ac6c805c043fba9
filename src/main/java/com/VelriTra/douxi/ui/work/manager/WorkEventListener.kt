package com.VelriTra.douxi.ui.work.manager

interface WorkEventListener {
    fun onWorkEvent(event: Any?)
}
