/*
 * Runnable whose only action is logging a debug message that saving an image failed.
 */
package com.VelriTra.douxi.ui.work.activity

import com.VelriTra.douxi.utils.Logger

internal object ProductEditSaveFailureLogger : Runnable {
    override fun run() {
        Logger.debug("ProductEditActivity", "保存图片失败！")
    }
}
