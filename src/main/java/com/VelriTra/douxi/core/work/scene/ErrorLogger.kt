/*
 * An RxJava error consumer that writes each Throwable it receives to the debug log, used as the
 * onError handler for scene saves.
 */
package com.VelriTra.douxi.core.work.scene

import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        logError(e)
    }

    private fun logError(e: Throwable) {
        Logger.debug("", "=0808==setSceneResource==error ${com.a.a.a.b_2.a(e)}")
    }
}
