/*
 * Builds a ResourceEditAfterCheck from the ResourceChange held in a Ref plus the check result; a
 * null Ref element throws on apply.
 */
package com.VelriTra.douxi.core.resource

import io.reactivex.Flowable
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class RefResultMapper(
        private val ref: Ref.ObjectRef<ResourceChange>
) : Function<Boolean, Flowable<ResourceEditAfterCheck>> {
    override fun apply(it: Boolean): Flowable<ResourceEditAfterCheck> {
        return Flowable.just(ResourceEditAfterCheck(ref.element!!.oldResId, ref.element!!.type, it))
    }
}
