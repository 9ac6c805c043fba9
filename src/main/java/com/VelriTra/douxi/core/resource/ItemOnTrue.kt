package com.VelriTra.douxi.core.resource

import io.reactivex.functions.Function
import io.reactivex.Flowable

/**
 * On false the item is dropped and Flowable.just(null) is returned, so handle null downstream.
 */
internal class ItemOnTrue(private val item: ResourceItem) : Function<Boolean, Flowable<ResourceItem?>> {
    override fun apply(t: Boolean): Flowable<ResourceItem?> = selectItem(t)
    private fun selectItem(flag: Boolean): Flowable<ResourceItem?> =
        if (flag) Flowable.just(item) else Flowable.just(null)
}
