package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.ui.work.event.RoleResourceDownloadEvent
import com.eightbitlab.rxbus.Bus

/**
 * Hands resId and progress to Bus.a together inside one RoleResourceDownloadEvent.
 */
internal inline fun notifyRoleResourceDownload(resId: String, progress: Int) =
    Bus.a(RoleResourceDownloadEvent(resId, progress))
