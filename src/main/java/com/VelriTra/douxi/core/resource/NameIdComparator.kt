/*
 * Orders name-config tables by ascending a_nameId, returning 0, 1 or -1.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.core.resource.api.ResourceNameConfigTable
import java.util.Comparator

internal object NameIdComparator : Comparator<ResourceNameConfigTable> {
    override fun compare(
        o1: ResourceNameConfigTable,
        o2: ResourceNameConfigTable
    ): Int = compareNameIds(o1, o2)

    private fun compareNameIds(
        left: ResourceNameConfigTable,
        right: ResourceNameConfigTable
    ): Int {
        // Two null ids compare equal, but if only one is null, the !! below throws a
        // NullPointerException.
        return if (left.a_nameId == right.a_nameId) 0
        else if (left.a_nameId!! > right.a_nameId!!) 1
        else -1
    }
}
