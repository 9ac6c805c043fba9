/*
 * Wraps a Boolean in a one-item Flowable that emits the value unchanged and then completes.
 */
package com.VelriTra.douxi.core.resource

import io.reactivex.functions.Function
import io.reactivex.Flowable

internal object BooleanJust : Function<Boolean, Flowable<Boolean>> {
    override fun apply(t: Boolean): Flowable<Boolean> = justBoolean(t)
    private fun justBoolean(flag:Boolean)=Flowable.just(flag)
}
