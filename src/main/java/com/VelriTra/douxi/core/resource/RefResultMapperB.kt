/*
 * Turns a boolean check result into a ResourceEditAfterCheck using the Ref's current
 * ResourceChange, which must be non-null when apply runs.
 */
package com.VelriTra.douxi.core.resource

import io.reactivex.Flowable
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class RefResultMapperB(
        private val ref: Ref.ObjectRef<ResourceChange>
) : Function<Boolean, Flowable<ResourceEditAfterCheck>> {
    override fun apply(it: Boolean): Flowable<ResourceEditAfterCheck> {
        return Flowable.just(ResourceEditAfterCheck(ref.element!!.oldResId, ref.element!!.type, it))
    }
}
