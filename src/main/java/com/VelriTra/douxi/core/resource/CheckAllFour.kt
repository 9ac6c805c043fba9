/*
 * Combines four Boolean results into one, logging them and returning true only if all four are
 * true.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Function4

internal object CheckAllFour : Function4<Boolean, Boolean, Boolean, Boolean ,Boolean> {
    override fun apply(
        t1: Boolean,
        t2: Boolean,
        t3: Boolean,
        t4: Boolean
    ): Boolean = checkAll(t1,t2,t3,t4)
    private fun checkAll(t1:Boolean,t2:Boolean,t3:Boolean,t4:Boolean):Boolean{
        Logger.debug("ResourceManagerImpl","checkAllForPlay =boolean=$t1=$t2=$t3=$t4")
        // A single false, as in true, false, true, true, makes the result false.
        return when {
            t1 && t2 && t3 && t4 -> true
            else -> false
        }
    }
}
