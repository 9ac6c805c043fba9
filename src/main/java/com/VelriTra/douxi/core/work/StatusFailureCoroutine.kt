/*
 * Posts a WorkStateEvent with state -1 for the work's rowId on the UI dispatcher; the caller does
 * not wait for delivery.
 */
package com.VelriTra.douxi.core.work

import com.VelriTra.douxi.ui.work.event.WorkStateEvent
import com.VelriTra.douxi.ui.work.manager.WorkEventManager
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

internal fun postStatusFailure(workCompound: WorkCompound) {
    launch(UI) {
        WorkEventManager.getInstance().post(WorkStateEvent(workCompound.workData.rowId, -1))
    }
}
