/*
 * Implements the check API over a ResourceRepository: the preset getters look up two fixed ids,
 * and the check saves the first listed item and returns that save's stream.
 */
package com.VelriTra.douxi.core.work.preload

import com.VelriTra.douxi.core.resource.ResourcePreset
import com.VelriTra.douxi.core.resource.ResourceRepository

import io.reactivex.Flowable


class ResourceChecker(private val resourceManager: ResourceRepository): ResourceCheckApi {

    companion object {
        private const val FIRST_RESOURCE_ID = "0001"

        private const val SECOND_RESOURCE_ID = "0002"
    }


    override fun getFirstResource(): ResourcePreset? {
        return resourceManager.getPreset(FIRST_RESOURCE_ID)
    }

    override fun getSecondResource(): ResourcePreset? {
        return resourceManager.getPreset(SECOND_RESOURCE_ID)
    }

    override fun checkResources(): Flowable<Boolean> {
        // A null list and an empty list both leave localItem null.
        val localItem = resourceManager.listItems()?.let { it.firstOrNull() }
        // Without a local item the result is a single false, and nothing is saved.
        return if(localItem == null) {
            Flowable.just(false)
        } else {
            resourceManager.saveItem(localItem)
        }
    }
}
