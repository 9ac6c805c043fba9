/*
 * Logs the actor-resource download flag under the ResourceManagerImpl tag, then re-emits the same
 * value as a one-item Flowable, so true stays true and false stays false.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Function
import io.reactivex.Flowable

internal object CheckActorResFromId : Function<Boolean, Flowable<Boolean>> {
    override fun apply(t: Boolean): Flowable<Boolean> = checkActorRes(t)
    private fun checkActorRes( downActorRes: Boolean): Flowable<Boolean> {
        Logger.debug("ResourceManagerImpl", "checkActorResFromId downActorRes is $downActorRes")
        return if (downActorRes) Flowable.just(true) else Flowable.just(false)
    }
}
