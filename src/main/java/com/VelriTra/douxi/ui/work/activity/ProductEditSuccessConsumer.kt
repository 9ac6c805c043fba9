/*
 * Consumer that logs a success debug line only when the value is true; false is silently ignored.
 */
package com.VelriTra.douxi.ui.work.activity

import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Consumer

internal object ProductEditSuccessConsumer : Consumer<Boolean> {
    override fun accept(aBoolean: Boolean) {
        if (aBoolean) {
            Logger.debug("", "sucess")
        }
    }
}
