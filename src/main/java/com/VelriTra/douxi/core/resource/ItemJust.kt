/*
 * Ignores the incoming flag and emits the captured resource item once, whether the flag is true or
 * false.
 */
package com.VelriTra.douxi.core.resource

import io.reactivex.functions.Function
import io.reactivex.Flowable

internal class ItemJust(private val item: ResourceItem) : Function<Boolean, Flowable<ResourceItem?>> {
    override fun apply(t: Boolean): Flowable<ResourceItem?> = wrapItem(t)
    private fun wrapItem(flag: Boolean): Flowable<ResourceItem?> = Flowable.just(item)
}
