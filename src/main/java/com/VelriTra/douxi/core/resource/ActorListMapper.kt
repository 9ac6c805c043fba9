/*
 * Maps an actor-query response to a Flowable that emits one flat list of actor tables, logging
 * both the raw result and the flattened list.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.resource.api.ResourceActorTable
import com.VelriTra.douxi.core.resource.api.ResourceMateActorResultData
import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Function
import io.reactivex.Flowable

internal class ActorListMapper :
    Function<BaseResult<ResourceMateActorResultData>, Flowable<List<ResourceActorTable>>> {
    override fun apply(t: BaseResult<ResourceMateActorResultData>): Flowable<List<ResourceActorTable>> =
        toActorList(t)

    private fun toActorList(result:BaseResult<ResourceMateActorResultData>): Flowable<List<ResourceActorTable>> {
        Logger.debug("ResourceManagerImpl", "RequestActMateFromRes $result")
        // Actors come only from code 0 with non-null data; any other code, or null data, emits an
        // empty list rather than an error.
        if (result.code == 0) {
            result.data?.let {
                val actorTables =
                    it.list.flatten().toMutableList()
                Logger.debug("ResourceManagerImpl", "RequestActMateFromRes $actorTables")
                return Flowable.just(actorTables)
            } ?: return Flowable.just(emptyList())
        } else {
            return Flowable.just(emptyList())
        }
    }
}
