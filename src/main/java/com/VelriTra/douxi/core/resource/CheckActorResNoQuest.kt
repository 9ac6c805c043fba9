package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Function
import io.reactivex.j

internal object CheckActorResNoQuest : Function<Boolean, j<Boolean>> {
    override fun apply(t: Boolean): j<Boolean> = checkActorResNoQuest(t)
    /**
     * Identity on the flag apart from the debug log; false passes through, not an error.
     */
    private fun checkActorResNoQuest(downActorRes: Boolean): j<Boolean> {
        Logger.debug("ResourceManagerImpl", "checkActorResNoQuest downActorRes is $downActorRes")
        return if (downActorRes) j.just(true) else j.just(false)
    }
}
