/*
 * Logs a boolean check result and returns the same value as a one-item Flowable, the shape a
 * flatMap step in the bubble resource check needs.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.utils.Logger
import io.reactivex.Flowable
import io.reactivex.functions.Function

internal object BubbleResCheckMapper : Function<Boolean, Flowable<Boolean>> {
    override fun apply(it: Boolean): Flowable<Boolean> {
        Logger.debug(
                "ResourceManagerImpl",
                "checkBubbleResFromId downBubbleRes is $it")
        return if (it) Flowable.just(true) else Flowable.just(false)
    }
}
