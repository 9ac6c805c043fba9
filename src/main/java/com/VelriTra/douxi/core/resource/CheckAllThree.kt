/*
 * Combines three Boolean results into one, logging them and returning true only when all three are
 * true.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Function3

internal object CheckAllThree : Function3<Boolean, Boolean, Boolean,Boolean> {
    override fun apply(
        t1: Boolean,
        t2: Boolean,
        t3: Boolean
    ): Boolean = checkAll(t1,t2,t3)
    private fun checkAll(t1:Boolean,t2:Boolean,t3:Boolean):Boolean{
        Logger.debug("ResourceManagerImpl","checkAllForPlay =boolean=$t1=$t2=$t3")
        // For example, true, true, false gives false, while three trues give true.
        return when {
            t1 && t2 && t3 -> true
            else -> false
        }
    }
}
