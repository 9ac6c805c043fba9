package com.VelriTra.douxi.ui.work.event

/**
 * One panel starts playing; the others stop theirs. type names the panel that starts.
 */
class MediaPlayMutexEvent(val type: Int)
