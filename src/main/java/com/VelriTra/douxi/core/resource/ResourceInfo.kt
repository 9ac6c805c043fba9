/*
 * Holds one resource's data: id and type code, download and local file details, role and scene
 * sizes, and scene task coordinates. The id and type are fixed at construction; most other fields
 * may be set later, and sex, age, job and closeShotParam have defaults.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.core.resource.api.ResourceSceneCoordinate

data class ResourceInfo(
    val resourceId: String,
    val resourceType: Int,
    var subTypeId: String?,
    var description: String?,
    var localPath: String?,
    var thumb: String?,
    var zipUrl: String?,
    var zipMd5: String?,
    var name: String?,
    var defaultFilename: String?,
    var sexAgeJob: String?,
    var roleHeight: Int?,
    var roleWidth: Int?,
    var sceneA_x: Int?,
    var sceneA_y: Int?,
    var sceneA_xyName: String?,
    var a_scene_task: List<ResourceSceneCoordinate>?,
    val sex: Int = 0,
    val age: String = "",
    val job: String = "",
    var closeShotParam: String = "{\"scale\":2.4,\"x\":0.5,\"y\":0.5}"
) {
    /**
     * Shared constants: three Int codes and a String id sentinel.
     */
    companion object {
        const val TYPE_0 = 0
        const val TYPE_1 = 1
        const val TYPE_2 = 2

        /**
         * A String, like resourceId, so it can be compared directly with an id value.
         */
        const val INVALID_ID = "-1"
    }
}

/**
 * The alias names the same class, so either name can be used.
 */
typealias ResourceItem = ResourceInfo
