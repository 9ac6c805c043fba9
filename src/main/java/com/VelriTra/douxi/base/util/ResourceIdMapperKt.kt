/*
 * Turns script and resource records into id collections, either keyed by role or kept as ordered
 * lists. The maps are LinkedHashMaps and the lists ArrayLists, so output keeps input order, and
 * every function returns an empty collection rather than null when its input or source field is
 * null.
 */
package com.VelriTra.douxi.base.util

import com.VelriTra.douxi.core.home.api.LocalScriptInfo
import com.VelriTra.douxi.core.product.ActorRelateItem
import com.VelriTra.douxi.core.product.SceneRelateItem
import com.VelriTra.douxi.core.work.api.ResourceParam
import com.VelriTra.douxi.utils.Logger

/**
 * 数据转换工具类
 */

/**
 * 主角信息 转为 Player resource id 集合
 */
fun toPlayerResourceIdMap(localScriptInfo: LocalScriptInfo): Map<String, String?> {
    val playerResourceMap = LinkedHashMap<String, String?>()
    localScriptInfo.playerResourceMap?.forEach {
        // Only the resource's id is kept; the entry's key is copied unchanged, so a null id is
        // stored as a null value.
        playerResourceMap[it.key] = it.value.id
    }
    return playerResourceMap
}

/**
 * 场景信息集合 转为 Player Scene id 集合
 */
fun toSceneResourceIdList(localScriptInfo: LocalScriptInfo): List<String?> {
    val sceneResourceList = ArrayList<String?>()
    localScriptInfo.sceneResource?.forEach {
        sceneResourceList.add(it.id)
    }
    return sceneResourceList
}

/**
 * 资源列表信息 转为 角色资源 role - resourceId 集合
 */
fun List<ActorRelateItem>?.toActorRoleResourceMap(): Map<String, String?> {
    val actorRoleResourceMap = LinkedHashMap<String, String?>()
    if (this != null) {
        this.forEach {
            // Every item needs a non-null role and resourceId or !! throws; when two items share a
            // role, the later resourceId overwrites the earlier one.
            actorRoleResourceMap[it.role!!] = it.resourceId!!
        }
    } else {
        Logger.d("", ">>>>>>>>>>>>>>null")
    }
    return actorRoleResourceMap
}

/**
 * 资源列表信息 转为 场景资源 集合
 */
fun List<SceneRelateItem>?.toSceneResourceIds(): List<String?> {
    val sceneResourceIds = ArrayList<String?>()
    if (this != null) {
        this.forEach {
            // Duplicates are kept, so each item adds one entry even if the same resourceId
            // repeats; a null resourceId throws.
            sceneResourceIds.add(it.resourceId!!)
        }
    } else {
        Logger.d("", ">>>>>>>>>>>>>>null")
    }
    return sceneResourceIds
}

/**
 * 资源信息 转为 resource ID 集合
 */
fun Map<String, ResourceParam>?.toResourceParamIdMap(): Map<String, String?> {
    val map = LinkedHashMap<String, String?>()
    this?.forEach { (role, resourceParam) ->
        Logger.d("", "==========61=======$role==${resourceParam.id}==")
        map[role] = resourceParam.id
    }
    return map
}

/**
 * 资源信息 转为 resource ID 集合
 */
fun List<ResourceParam>?.toResourceParamIds(): List<String?> {
    // The list is built as non-null strings and returned as List<String?>; any item with a null id
    // makes !! throw partway through the loop.
    val ids = ArrayList<String>()
    this?.forEach {
        Logger.d("", "==========61=======${it.id}==")
        ids.add(it.id!!)
    }
    return ids
}
