/*
 * Logs two Boolean results and returns their logical AND.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.BiFunction

internal object CheckAllTwo : BiFunction<Boolean, Boolean,Boolean> {
    override fun apply(
        t1: Boolean,
        t2: Boolean
    ): Boolean =checkAll(t1,t2)
    private fun checkAll(t1:Boolean,t2:Boolean):Boolean{
        Logger.debug("ResourceManagerImpl","checkAllForPlay =boolean=$t1=$t2")
        // Both must be true: true and false gives false, and true and true gives true.
        return when {
            t1 && t2 -> true
            else -> false
        }
    }
}
