/*
 * Merges six boolean checks into one play-readiness flag that is true only when all six are true,
 * logging every input before combining them.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Function6

internal object AllPlayConditionCombiner : Function6<Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean> {
    override fun apply(t1: Boolean, t2: Boolean, t3: Boolean, t4: Boolean, t5: Boolean, t6: Boolean): Boolean {
        Logger.debug(
                "ResourceManagerImpl",
                "checkAllForPlay =boolean=$t1=$t2=$t3=$t4=$t5=$t6"
        )
        return t1 && t2 && t3 && t4 && t5 && t6
    }
}
