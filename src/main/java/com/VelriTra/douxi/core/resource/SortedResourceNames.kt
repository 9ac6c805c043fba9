/*
 * Maps name-config tables to a new list of names, sorting a copy so the caller's list keeps its
 * order.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.core.resource.api.ResourceNameConfigTable
import io.reactivex.functions.Function

internal object SortedResourceNames : Function<MutableList<ResourceNameConfigTable>, MutableList<String>> {
    override fun apply(t: MutableList<ResourceNameConfigTable>): MutableList<String> = sortedNames(t)
    /**
     * 按 nameId 排序，并过滤掉 nameId 为 1000 的资源名称
     */
    private fun sortedNames(tables: MutableList<ResourceNameConfigTable>): MutableList<String> {
        val namelist =
            tables
                .toMutableList()
                .apply { sortWith(NameIdComparator) }
                .mapNotNull { table ->
                    if (table.a_nameId == 1000) {
                        // Returning null makes mapNotNull drop the entry, so ids 3, 1000 and 2
                        // give the names for ids 2 and 3, in that order.
                        null
                    } else {
                        // A kept entry whose a_name is null throws here.
                        table.a_name!!
                    }
                }
                .toMutableList()
        return namelist
    }
}
