package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.core.resource.api.ResourceSceneTable
import io.reactivex.functions.Function
import io.reactivex.Flowable

/**
 * On false this yields Flowable.empty(), so callers must handle the absence of a table.
 */
internal class SceneTableOnTrue(private val table: ResourceSceneTable) : Function<Boolean, Flowable<ResourceSceneTable?>> {
    override fun apply(t: Boolean): Flowable<ResourceSceneTable?> = selectTable(t)
    private fun selectTable(flag: Boolean): Flowable<ResourceSceneTable?> =
        if (flag) Flowable.just(table) else Flowable.empty()
}
