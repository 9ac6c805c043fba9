/*
 * Ends an RxJava chain by logging a fixed debug marker for each work id it receives; the id itself
 * is not logged.
 */
package com.VelriTra.douxi.ui.home.model

import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Consumer

internal class LogConsumer : Consumer<Long> {

    @Throws(Exception::class)
    override fun accept(aLong: Long) {
        logTick(aLong)
    }

    private fun logTick(aLong: Long) {
        Logger.debug(">>>>>>>>>")
    }

    companion object {
        val instance = LogConsumer()
    }
}
