/*
 * Logs a fixed debug marker for every value it receives, ignoring the value itself.
 */
package com.VelriTra.douxi.ui.work.activity

import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Consumer

internal object ProductEditMarkerConsumer : Consumer<Boolean> {
    override fun accept(aBoolean: Boolean) {
        Logger.debug(">>>>>>>>>>>>1205,2")
    }
}
