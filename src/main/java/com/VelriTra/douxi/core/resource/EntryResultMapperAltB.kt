/*
 * Wraps each boolean result as a ResourceEditAfterCheck built from the captured entry's old
 * resource id and type, read on apply.
 */
package com.VelriTra.douxi.core.resource

import io.reactivex.Flowable
import io.reactivex.functions.Function

internal class EntryResultMapperAltB(
        private val entry: MutableMap.MutableEntry<*, ResourceChange>
) : Function<Boolean, Flowable<ResourceEditAfterCheck>> {
    override fun apply(it: Boolean): Flowable<ResourceEditAfterCheck> {
        return Flowable.just(ResourceEditAfterCheck(entry.value.oldResId, entry.value.type, it))
    }
}
