/*
 * Logs the actor-resource download flag with the checkActorResNoQuest message, then emits that
 * same flag once in a Flowable, so the value is unchanged either way.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Function
import io.reactivex.Flowable

internal object CheckActorResNoQuest : Function<Boolean, Flowable<Boolean>> {
    override fun apply(t: Boolean): Flowable<Boolean> = checkActorResNoQuest(t)
    private fun checkActorResNoQuest(downActorRes: Boolean): Flowable<Boolean> {
        Logger.debug("ResourceManagerImpl", "checkActorResNoQuest downActorRes is $downActorRes")
        return if (downActorRes) Flowable.just(true) else Flowable.just(false)
    }
}
