/*
 * Combines five Boolean results into one, logging all five and returning true only when every one
 * of them is true.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Function5

internal object CheckAllFive : Function5<Boolean, Boolean, Boolean, Boolean, Boolean ,Boolean> {
    override fun apply(
        t1: Boolean,
        t2: Boolean,
        t3: Boolean,
        t4: Boolean,
        t5: Boolean
    ): Boolean = checkAll(t1,t2,t3,t4,t5)
    private fun checkAll(t1:Boolean,t2:Boolean,t3:Boolean,t4:Boolean,t5:Boolean):Boolean{
        Logger.debug("ResourceManagerImpl","checkAllForPlay =boolean=$t1=$t2=$t3=$t4=$t5")
        // For example, true, true, false, true, true gives false.
        return when {
            t1 && t2 && t3 && t4 && t5 -> true
            else -> false
        }
    }
}
