package com.VelriTra.douxi.core.resource

import io.reactivex.functions.Function
import io.reactivex.j

/**
 * Ignores the flag: the captured item is returned for true and false alike.
 */
internal class ItemJust(private val item: ResourceItem) : Function<Boolean, j<ResourceItem?>> {
    override fun apply(t: Boolean): j<ResourceItem?> = wrapItem(t)
    private fun wrapItem(flag: Boolean): j<ResourceItem?> = j.just(item)
}
