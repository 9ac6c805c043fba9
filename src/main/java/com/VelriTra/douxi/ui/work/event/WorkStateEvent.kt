package com.VelriTra.douxi.ui.work.event

/**
 * A work's upload state: -1 failed, 1 script file stored, 2 saved, 3 batch files stored, 4 form
 * stored, 5 product saved. Screens that show progress read the state as progress.
 */
class WorkStateEvent(val workId: Long, val state: Int) {
    val progress: Int
        get() = state
}
