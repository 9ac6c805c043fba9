/*
 * Resolves roles through roleMap, a caller-supplied map from role name to resource id that is
 * shared by reference. setRoleResource, removeRole, replaceRoleId and changeRoleActor change it,
 * and getRoleMap returns the same object, so callers see each change. Lookups fetch data from
 * ResourceRepository by the mapped id. The methods returning Flowable pass persistence on to the
 * repository. The listener is optional and is called for role changes and sprite additions.
 */
package com.VelriTra.douxi.core.work.role

import com.VelriTra.douxi.core.product.ActorSpriteInfo
import com.VelriTra.douxi.core.product.CameraSpriteInfoTemp
import com.VelriTra.douxi.core.resource.Face
import com.VelriTra.douxi.core.resource.ResourceBatchOne
import com.VelriTra.douxi.core.resource.ResourceInfo
import com.VelriTra.douxi.core.resource.ResourceRepository
import com.VelriTra.douxi.core.resource.api.ResourceActorTable
import com.VelriTra.douxi.utils.Logger
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.toFlowable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

class RoleEditorImpl(private val resourceManager: ResourceRepository, private val roleMap: HashMap<String, String>, private val listener: RoleEditListener?) : RoleEditor, AnkoLogger {

    companion object {
        private const val TAG = "RoleEditorImpl"
    }

    /**
     * An unmapped role returns null without querying the repository; the same pattern holds in the
     * next two lookups.
     */
    override fun getRoleResources(role: String): List<Face>? {
        val roleId = roleMap[role]
        return if (roleId != null) {
            resourceManager.getItemsByName(roleId)
        } else null
    }

    override fun getRoleResource(role: String): ResourceInfo? {
        val roleId = roleMap[role]
        return if (roleId != null) {
            resourceManager.getItem(roleId)
        } else null
    }

    override fun getRoleActorTable(role: String): ResourceActorTable? {
        val roleId = roleMap[role]
        return if (roleId != null) {
            resourceManager.getActor(roleId)
        } else null
    }

    override fun listRoleResources(role: String): List<ResourceInfo>? {
        return resourceManager.getItems()
    }

    /**
     * An empty map emits a single true. Otherwise, each mapped id gets its own saveSetting call,
     * and flatMap merges those streams, so subscribers may see several values in no fixed order. A
     * resource id used by two roles is checked twice.
     */
    override fun checkResources(actorTab: String): Flowable<Boolean> {
        Logger.debug(TAG, "checkResource TYPE_ACTOR roleMap :${roleMap.values}")
        return if (roleMap.isEmpty()) {
            Flowable.just(true)
        } else roleMap.values.toFlowable().flatMap {
            resourceManager.saveSetting(it, 0, actorTab)
        }

    }

    /**
     * Missing or blank ids emit false without calling the repository; isNullOrBlank excludes null,
     * so actorId!! cannot throw.
     */
    override fun checkRoleResource(role: String, actorTab: String): Flowable<Boolean> {
        val actorId = roleMap[role]
        return if (actorId.isNullOrBlank()) {
            Flowable.just(false)
        } else {
            resourceManager.saveSetting(actorId!!, 0, actorTab)
        }
    }

    override fun addActorTable(resourceActorTable: ResourceActorTable): Flowable<Boolean> {
        return resourceManager.saveActor(resourceActorTable)
    }

    override fun saveRoleResource(resInfo: ResourceInfo): Flowable<Boolean> {
        return resourceManager.saveItem(resInfo)
    }

    override fun setRoleResource(role: String, resource: ResourceInfo) {
        roleMap[role] = resource.resourceId
    }

    override fun removeActorTables(actorTables: List<ResourceActorTable>?) {
        resourceManager.setActors(actorTables)
    }

    override fun updateActorTable(actorTable: ResourceActorTable): Flowable<Boolean> {
        return resourceManager.deleteActor(actorTable)
    }

    override fun saveResourceBatch(resourceBatches: List<ResourceBatchOne>): Flowable<Boolean> {
        return resourceManager.deleteBatch(resourceBatches)
    }

    override fun changeRoleActor(role: String, resourceInfo: ResourceInfo): Flowable<Boolean> {
        Logger.debug("", "0909_2>>>>changeRoleActor resourceInfo:${resourceInfo.resourceId}")
        // Only the first save result is used. subscribeOn moves the save onto the io scheduler.
        // The flatMap body, including the listener call, runs before observeOn, so it runs on the
        // thread that emits the save result, not on the main thread.
        return resourceManager.saveItem(resourceInfo).take(1).subscribeOn(Schedulers.io()).flatMap { isSave ->
            Logger.debug("", "0909_2>>>>changeRoleActor $isSave===$role=")
            return@flatMap if (isSave) {
                // The map is updated only after a successful save, so a failed save keeps the
                // previous mapping.
                roleMap[role] = resourceInfo.resourceId
                var resTemp = resourceManager.getItem(resourceInfo.resourceId)
                Logger.debug(TAG, "0909_2>>>>changeRoleActor resTemp:$resTemp")
                // If the stored item is missing, or its roleHeight is null or 0, the passed
                // resourceInfo is used instead and is given local sizes when the height is
                // non-zero. For example, stored roleHeight 0 and a local height of 120 set
                // roleHeight to 120 and roleWidth from getLocalWidth on the caller's own object.
                if (resTemp == null || resTemp.roleHeight == null || resTemp.roleHeight == 0) {
                    Logger.debug(TAG, "0909_2>>>>changeRoleActor resTemp is null")
                    resTemp = resourceInfo

                    val h = getLocalHeight(resourceInfo.resourceId)
                    val w = getLocalWidth(resourceInfo.resourceId)
                    if (h != 0) {//如果表中没有角色的高和宽，更新一下
                        Logger.debug(TAG, "0909_2>>>>changeRoleActor from local h=$h w=$w")
                        resTemp.roleHeight = h
                        resTemp.roleWidth = w
                    }


                }
                // resTemp is non-null here, because the null case was replaced by resourceInfo
                // above.
                Logger.debug(TAG, "0909_2>>>>changeRoleActor from db roleH=${resTemp!!.roleHeight} roleW=${resTemp.roleWidth}")
                listener?.onRoleChanged(role, resTemp)
                Flowable.just(true)
            } else {
                Flowable.just(false)
            }
        }.observeOn(AndroidSchedulers.mainThread())
    }

    override fun removeRole(role: String) {
        roleMap.remove(role)
    }

    /**
     * Builds a new map; roles whose id has no stored item are left out, so the result can be
     * smaller than roleMap.
     */
    override fun getRoleResourceMap(): Map<String, ResourceInfo> {
        val results = hashMapOf<String, ResourceInfo>()
        info("getRoleMap $roleMap")
        if (roleMap.size > 0) {
            val entries = roleMap.entries
            entries.forEach { (key, value) ->
                val resource = resourceManager.getItem(value)
                if (null != resource) {
                    results[key] = resource
                }
            }
        }
        return results
    }

    /**
     * The wink flag selects "0001" or "0000" as the third argument for the repository lookup;
     * getRoleFaceResourceId below uses the same choice.
     */
    override fun getRoleFaceResource(role: String, faceId: String?, wink: Boolean): Face? {
        val resId = roleMap[role]
        return if (resId != null) {
            return resourceManager.resolveResource(resId, faceId, if (wink) "0001" else "0000")
        } else null
    }

    override fun getRoleFaceResourceId(role: String, faceId: String?, wink: Boolean): String? {
        val resId = roleMap[role]
        return if (resId != null) {
            return resourceManager.findValue(resId, faceId, if (wink) "0001" else "0000")
        } else null
    }

    override fun saveNameConfig(nameConfig: Map<String, String>) {
        resourceManager.setProperties(nameConfig)
    }

    /**
     * Each entry must have a non-null locate, or locate!! throws before the listener is reached.
     */
    override fun addActorSprites(page: Int, roles: List<ActorSpriteInfo>?) {
        roles?.forEach {
            listener?.onActorSpriteAdded(page, it.roleResId, it.scale, it.locate!!)
        }
    }

    override fun addCameraSprites(page: Int, cameras: List<CameraSpriteInfoTemp>?) {
        cameras?.forEach {
            listener?.onCameraSpriteAdded(page, it)
        }
    }

    /**
     * Always returns null.
     */
    override fun getResourceList(): List<ResourceInfo>? {
        return null
    }

    /**
     * If newId is already mapped to some role, nothing changes. Otherwise, each role mapped to
     * oldId is repointed. For example, {a→1, b→1, c→2} with 1→3 gives a→3 and b→3, while 1→2
     * leaves the map unchanged.
     */
    override fun replaceRoleId(oldId: String, newId: String) {
        if (roleMap.isNotEmpty()) {
            if (!roleMap.values.contains(newId)) {
                roleMap.keys.forEach {
                    if (roleMap[it] == oldId) {
                        roleMap[it] = newId
                    }
                }
            }
        }
    }

    override fun getRoleId(role: String): String {
        return roleMap[role] ?: ""
    }

    override fun loadResourceNames(): Flowable<List<String>> {
        return resourceManager.loadIds()
    }

    /**
     * Returns the backing map itself, so later edits through this editor show up in it.
     */
    override fun getRoleMap(): Map<String, String> {
        return roleMap
    }

    /**
     * Height is whatever resourceManager.getVersion returns for the id; changeRoleActor treats 0
     * as no local size.
     */
    override fun getLocalHeight(resourceId: String): Int {
        return resourceManager.getVersion(resourceId)
    }

    /**
     * Width is whatever resourceManager.getCount returns for the id, and it is only applied when
     * the local height is non-zero.
     */
    override fun getLocalWidth(resourceId: String): Int {
        return resourceManager.getCount(resourceId)
    }
}
