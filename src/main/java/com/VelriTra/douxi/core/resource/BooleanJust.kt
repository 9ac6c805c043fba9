package com.VelriTra.douxi.core.resource

import io.reactivex.functions.Function
import io.reactivex.j

/**
 * Returns j.just of the flag unchanged; true and false both pass.
 */
internal object BooleanJust : Function<Boolean, j<Boolean>> {
    override fun apply(t: Boolean): j<Boolean> = justBoolean(t)
    private fun justBoolean(flag:Boolean)=j.just(flag)
}
