package com.VelriTra.douxi.core.resource

import io.reactivex.functions.Function
import io.reactivex.j

/**
 * Same as BooleanJust: returns j.just of the flag as given.
 */
internal object BooleanPassThrough : Function<Boolean, j<Boolean>> {
    override fun apply(t:Boolean):j<Boolean> = justBoolean(t)
    private fun justBoolean(flag:Boolean)=j.just(flag)
}
