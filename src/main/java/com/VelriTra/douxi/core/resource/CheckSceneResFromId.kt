package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Function
import io.reactivex.j

/**
 * Passes the flag through unchanged after logging it under the ResourceManagerImpl tag.
 */
internal object CheckSceneResFromId : Function<Boolean, j<Boolean>> {
    override fun apply(t: Boolean): j<Boolean> = checkSceneRes(t)
    private fun checkSceneRes(downSceneRes: Boolean): j<Boolean> {
        Logger.debug("ResourceManagerImpl", "checkSceneResFromId downSceneRes is $downSceneRes")
        return if (downSceneRes) j.just(true) else j.just(false)
    }
}
