/*
 * Logs the scene-resource download flag under the ResourceManagerImpl tag, then re-emits the same
 * value as a one-item Flowable, so true stays true and false stays false.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Function
import io.reactivex.Flowable

internal object CheckSceneResFromId : Function<Boolean, Flowable<Boolean>> {
    override fun apply(t: Boolean): Flowable<Boolean> = checkSceneRes(t)
    private fun checkSceneRes(downSceneRes: Boolean): Flowable<Boolean> {
        Logger.debug("ResourceManagerImpl", "checkSceneResFromId downSceneRes is $downSceneRes")
        return if (downSceneRes) Flowable.just(true) else Flowable.just(false)
    }
}
