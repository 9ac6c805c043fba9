/*
 * Lifts a Boolean into a Flowable that emits the same value once and then completes.
 */
package com.VelriTra.douxi.core.resource

import io.reactivex.functions.Function
import io.reactivex.Flowable

internal object BooleanPassThrough : Function<Boolean, Flowable<Boolean>> {
    override fun apply(t:Boolean):Flowable<Boolean> = justBoolean(t)
    private fun justBoolean(flag:Boolean)=Flowable.just(flag)
}
