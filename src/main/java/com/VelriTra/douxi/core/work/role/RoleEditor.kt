/*
 * Contract for mapping role names to resource ids, and for reaching resources, faces and actor
 * tables through those ids. The members that return Flowable report outcomes as Boolean values.
 */
package com.VelriTra.douxi.core.work.role

import com.VelriTra.douxi.core.product.ActorSpriteInfo
import com.VelriTra.douxi.core.product.CameraSpriteInfoTemp
import com.VelriTra.douxi.core.resource.Face
import com.VelriTra.douxi.core.resource.ResourceBatchOne
import com.VelriTra.douxi.core.resource.ResourceInfo
import com.VelriTra.douxi.core.resource.api.ResourceActorTable
import io.reactivex.Flowable

interface RoleEditor {
    /**roleMap的key是role，value是resId*/
    fun getRoleMap(): Map<String, String>

    /**获取资源列表，不区分role*/
    fun listRoleResources(role: String): List<ResourceInfo>?

    fun setRoleResource(role: String, resource: ResourceInfo)

    /**
     * Emits the repository's Boolean result for storing the resource; the role map is not touched.
     */
    fun saveRoleResource(resInfo: ResourceInfo): Flowable<Boolean>

    /**
     * Drops the role's mapping only; stored resources are left in place.
     */
    fun removeRole(role: String)

    fun getRoleResource(role: String): ResourceInfo?

    fun getRoleResources(role: String): List<Face>?

    fun getRoleFaceResource(role: String, faceId: String?, wink: Boolean = false): Face?

    fun getRoleResourceMap(): Map<String, ResourceInfo>

    /**
     * Unlike getRoleFaceResource, wink has no default here and must be given.
     */
    fun getRoleFaceResourceId(role: String, faceId: String?, wink: Boolean): String?

    fun addActorSprites(page: Int, roles: List<ActorSpriteInfo>?)

    /**
     * Passes each camera entry to the listener for the given page; a null list does nothing.
     */
    fun addCameraSprites(page: Int, roles: List<CameraSpriteInfoTemp>?)

    fun updateActorTable(actorTable: ResourceActorTable): Flowable<Boolean>

    fun removeActorTables(actorTables: List<ResourceActorTable>?)

    fun addActorTable(actorTable: ResourceActorTable): Flowable<Boolean>

    fun getRoleActorTable(role: String): ResourceActorTable?

    fun getResourceList(): List<ResourceInfo>?

    fun loadResourceNames(): Flowable<List<String>>

    /**
     * Runs a setting check for every mapped resource id against the given actor tab.
     */
    fun checkResources(actorTab: String): Flowable<Boolean>

    fun checkRoleResource(role: String, actorTab: String): Flowable<Boolean>

    fun replaceRoleId(oldId: String, newId: String)

    /**
     * Returns a non-null id; unmapped roles yield an empty string.
     */
    fun getRoleId(role: String): String

    fun changeRoleActor(role: String, info: ResourceInfo): Flowable<Boolean>

    fun saveResourceBatch(resourceBatches: List<ResourceBatchOne>): Flowable<Boolean>

    fun saveNameConfig(nameConfig: Map<String, String>)

    /**
     * Both sizes come from the local repository by resource id; a result of 0 means no size is
     * known.
     */
    fun getLocalWidth(resourceId: String): Int
    fun getLocalHeight(resourceId: String): Int
}
