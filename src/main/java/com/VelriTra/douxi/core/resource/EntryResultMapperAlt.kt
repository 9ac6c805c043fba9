/*
 * Pairs an emitted check result with the old resource id and type of the captured map entry, read
 * at apply time.
 */
package com.VelriTra.douxi.core.resource

import io.reactivex.Flowable
import io.reactivex.functions.Function

internal class EntryResultMapperAlt(
        private val entry: MutableMap.MutableEntry<*, ResourceChange>
) : Function<Boolean, Flowable<ResourceEditAfterCheck>> {
    override fun apply(it: Boolean): Flowable<ResourceEditAfterCheck> {
        return Flowable.just(ResourceEditAfterCheck(entry.value.oldResId, entry.value.type, it))
    }
}
