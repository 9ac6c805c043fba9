package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.core.resource.api.ResourceSceneTable
import io.reactivex.functions.Function
import io.reactivex.Flowable

/**
 * On false this yields Flowable.just(null), so callers must handle a null table.
 */
internal class SceneTableOnTrue(private val table: ResourceSceneTable) : Function<Boolean, Flowable<ResourceSceneTable?>> {
    override fun apply(t: Boolean): Flowable<ResourceSceneTable?> = selectTable(t)
    private fun selectTable(flag: Boolean): Flowable<ResourceSceneTable?> =
        if (flag) Flowable.just(table) else Flowable.just(null)
}
