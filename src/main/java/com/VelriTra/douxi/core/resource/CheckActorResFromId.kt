package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Function
import io.reactivex.j

internal object CheckActorResFromId : Function<Boolean, j<Boolean>> {
    override fun apply(t: Boolean): j<Boolean> = checkActorRes(t)
    /**
     * Returns the same flag it receives; logging under the ResourceManagerImpl tag is its only
     * side effect.
     */
    private fun checkActorRes( downActorRes: Boolean): j<Boolean> {
        Logger.debug("ResourceManagerImpl", "checkActorResFromId downActorRes is $downActorRes")
        return if (downActorRes) j.just(true) else j.just(false)
    }
}
