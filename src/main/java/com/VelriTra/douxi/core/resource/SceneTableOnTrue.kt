package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.core.resource.api.ResourceSceneTable
import io.reactivex.functions.Function
import io.reactivex.j

/**
 * On false this yields j.just(null), so callers must handle a null table.
 */
internal class SceneTableOnTrue(private val table: ResourceSceneTable) : Function<Boolean, j<ResourceSceneTable?>> {
    override fun apply(t: Boolean): j<ResourceSceneTable?> = selectTable(t)
    private fun selectTable(flag: Boolean): j<ResourceSceneTable?> =
        if (flag) j.just(table) else j.just(null)
}
