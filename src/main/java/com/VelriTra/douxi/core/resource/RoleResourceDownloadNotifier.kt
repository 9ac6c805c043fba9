package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.ui.work.event.RoleResourceDownloadEvent
import com.eightbitlab.rxbus.Bus

/**
 * Hands resId and progress to Bus.send together inside one RoleResourceDownloadEvent.
 */
internal inline fun notifyRoleResourceDownload(resId: String, progress: Int) =
    Bus.send(RoleResourceDownloadEvent(resId, progress))
