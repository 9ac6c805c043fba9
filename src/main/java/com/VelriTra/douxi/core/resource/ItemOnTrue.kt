package com.VelriTra.douxi.core.resource

import io.reactivex.functions.Function
import io.reactivex.j

/**
 * On false the item is dropped and j.just(null) is returned, so handle null downstream.
 */
internal class ItemOnTrue(private val item: ResourceItem) : Function<Boolean, j<ResourceItem?>> {
    override fun apply(t: Boolean): j<ResourceItem?> = selectItem(t)
    private fun selectItem(flag: Boolean): j<ResourceItem?> =
        if (flag) j.just(item) else j.just(null)
}
