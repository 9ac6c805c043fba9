/*
 * Finds the resources referenced by a play content's sprites and swaps their ids for replacement
 * ids. Each supported sprite's source is read as a path whose first segment is a resource id and
 * whose second segment's prefix (profile or OCM, scene, bubble) picks a code 0, 1 or 2.
 * getResourceTypeMap and buildResourceInfoMap each collect one record per id. replaceResourceIds
 * then reads a ResourceChange map, rewrites the sources of entries marked for replacement and
 * reports each role or scene swap to the given editors. Callers share one instance through
 * getInstance.
 */
package com.VelriTra.douxi.core.filter

import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.resource.ResourceBase
import com.VelriTra.douxi.core.resource.ResourceChange
import com.VelriTra.douxi.core.work.scene.SceneResourceService
import com.VelriTra.douxi.core.work.product.PlayContent
import com.VelriTra.douxi.core.work.product.stripContentPaths
import com.VelriTra.douxi.core.work.role.RoleEditor
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.utils.Logger

/**
 * 作品信息过滤管理类（把作品内资源id 是本地资源id的 进行替换掉）
 */
class ProductJsonFilterManager {

    /**
     * Prefixes checked against the second path segment of a sprite source to pick the resource
     * kind.
     */
    companion object {
        private const val PROFILE_TYPE = "profile"
        private const val SCENE_TYPE = "scene"
        private const val BUBBLE_TYPE = "bubble"
        private const val TAG = "ProductJsonFilterManager"

        private var instance: ProductJsonFilterManager? = null

        @Synchronized
        fun getInstance(): ProductJsonFilterManager {
            return instance ?: ProductJsonFilterManager().apply {
                instance = this
            }
        }
    }

    /**
     * 遍历ps中source字段拿到资源Id。
     * @param playContent  ps中的元数据信息。
     * @return 返回资源id 类型Map
     */
    fun getResourceTypeMap(playContent: PlayContent): HashMap<String, ResourceBase> {
        Logger.d(TAG, "getResourceIdAndTypeFromJson enter")
        val map = HashMap<String, ResourceBase>()

        val obj = playContent.stripContentPaths();
        obj.sprite?.forEach {
            if (ProductHelper.isSpriteTypeSupported(it.type)) {
                // A supported sprite with a null source is skipped, whereas buildResourceInfoMap
                // returns null in that case.
                var source = it.source ?: return@forEach
                // The leading slash is dropped so that "/abc/profile_1" splits into id "abc"
                // rather than an empty first segment.
                if (source.startsWith("/")) {
                    source = source.substring(1)
                }
                // For example "abc/scene_2/x.png" gives id "abc" and con "scene_2"; a source with
                // no "/" leaves con null and is not recorded.
                val split = source.split("/")
                val id = split.getOrNull(0)
                val con = split.getOrNull(1)
                // The first sprite to name an id decides its record, because later sprites with
                // the same id are skipped by the containsKey checks even if their prefix differs;
                // a prefix matching none of the three kinds records nothing.
                if (id != null && !map.containsKey(id)
                    && con != null && (con.startsWith(PROFILE_TYPE) || con.startsWith("OCM"))
                ) {
                    val base = ResourceBase(0, id, con)
                    map[id] = base
                } else if (id != null && !map.containsKey(id) && con?.startsWith(SCENE_TYPE) == true) {
                    val base = ResourceBase(1, id, con)
                    map[id] = base
                } else if (id != null && !map.containsKey(id) && con?.startsWith(BUBBLE_TYPE) == true) {
                    val base = ResourceBase(2, id, con)
                    map[id] = base
                }
            }
        }
        return map
    }


    /**
     * 遍历ps中source字段拿到资源Id。
     * @param playContent  ps中的元数据信息。
     * @return 返回需要替换资源id Map.
     */
    fun buildResourceInfoMap(playContent: PlayContent): HashMap<String, ResourceChange>? {
        Logger.d(TAG, "getResourceIdAndTypeFromJson enter")
        val map = HashMap<String, ResourceChange>()
        val obj = playContent.stripContentPaths();
        obj.sprite?.forEach {
            Logger.d(TAG, "getResourceIdAndTypeFromJson it.type:${it.type} it.source:${it.source}")
            if (ProductHelper.isSpriteTypeSupported(it.type)) {
                Logger.d(
                    TAG,
                    "getResourceIdAndTypeFromJson  filter it.type:${it.type} it.source:${it.source}"
                )
                // This is a non-local return from the inline forEach, so one supported sprite
                // without a source ends the whole scan and discards the entries already collected.
                if (it.source == null) {
                    return null
                }
                var source = it.source!!
                if (source.startsWith("/")) {
                    source = source.substring(1)
                }
                val split = source.split("/")
                val id = split.getOrNull(0)
                val con = split.getOrNull(1)
                if (id != null && !map.containsKey(id)
                    && con != null && (con.startsWith(PROFILE_TYPE) || con.startsWith("OCM"))
                ) {
                    // Each record starts with no new id and isNeedRePlace unset, so it rewrites
                    // nothing until those fields are filled in before it reaches
                    // replaceResourceIds.
                    val base = ResourceChange(id, null, 0, false, "")
                    map[id] = base
                } else if (id != null && !map.containsKey(id) && con?.startsWith(SCENE_TYPE) == true) {
                    val base = ResourceChange(id, null, 1, false, "")
                    map[id] = base
                } else if (id != null && !map.containsKey(id) && con?.startsWith(BUBBLE_TYPE) == true) {
                    val base = ResourceChange(id, null, 2, false, "")
                    map[id] = base
                }
            }
        }
        return map
    }

    /**
     * 替换ps中的资源，扭转到最新的id
     */
    fun replaceResourceIds(
        playContent: PlayContent, map: HashMap<String, ResourceChange>,
        sceneResourceEditor: SceneResourceService, roleEditor: RoleEditor
    ): PlayContent {
        val obj = playContent.stripContentPaths();
        val sprites = obj.sprite
        sprites?.forEach {
            if (ProductHelper.isSpriteTypeSupported(it.type)) {
                var source = it.source ?: return@forEach
                if (source.startsWith("/")) {
                    source = source.substring(1)
                }
                val split = source.split("/")
                val id = split.getOrNull(0)
                val con = split.getOrNull(1)
                // An id that is absent from the map, or null, gives a null rc, and such a sprite
                // is left as it is.
                val rc = map[id]
                Logger.d(TAG, "repalceResourceIdForJson id:$id content:$con rc:$rc")
                if (rc != null && rc.isNeedRePlace && rc.newResId != null) {
                    Logger.d(
                        TAG,
                        "repalceResourceIdForJson isNeedRePlace:${rc.isNeedRePlace} oldResId:${rc.oldResId} newResId:${rc.newResId}"
                    )
                    if (con != null && (con.startsWith(PROFILE_TYPE) || con.startsWith("OCM"))) {
                        // If no file exists under RESOURCE_DIR for the original source, the source
                        // is rebuilt from the new id and defaultFace. Otherwise every occurrence
                        // of the old id in the string is swapped, e.g. "abc/profile_1.png" with
                        // new id "xyz" becomes "xyz/profile_1.png".
                        if (!FileUtils2.isFileExists(Paths.RESOURCE_DIR + "${it.source}")) {
                            it.source = "${rc.newResId}/${rc.defaultFace}"
                        } else {
                            it.source = it.source!!.replace(id!!, rc.newResId!!)
                        }
                        // This runs once per matching sprite, so a role used by several sprites is
                        // reported to the editor several times.
                        roleEditor.replaceRoleId(rc.oldResId, rc.newResId!!)
                        Logger.d(
                            TAG,
                            "repalceResourceIdForJson act content:$con it.source:${it.source}"
                        )
                    } else if (con != null && con.startsWith(SCENE_TYPE)) {
                        // Scene sources are always rebuilt from the new id and defaultFace,
                        // without the file check used for profiles.
                        it.source = "${rc.newResId}/${rc.defaultFace}"
                        sceneResourceEditor.replaceScene(rc.oldResId, rc.newResId ?: "")
                        Logger.d(
                            TAG,
                            "repalceResourceIdForJson sce content:$con it.source:${it.source}"
                        )
                    } else if (con != null && con.startsWith(BUBBLE_TYPE)) {
                        // Bubble sources get their id and their bubble segment rewritten by
                        // replaceBubbleSource.
                        it.source = replaceBubbleSource(
                            it.source!!,
                            id!!,
                            rc.newResId!!,
                            rc.defaultFace
                        )
                        Logger.d(
                            TAG,
                            "repalceResourceIdForJson bub content:$con it.source:${it.source}"
                        )
                    }
                } else if (rc != null && rc.isNeedRePlace && rc.newResId == null) {
                    // 新资源不存在，清空source。
                    it.source = ""
                }
            }
        }
        // Returns the playContent that was passed in; the source edits above were made on the
        // sprites of the stripContentPaths result.
        return playContent
    }

    /**
     * 替换选项的Source内容
     */
    private fun replaceBubbleSource(
        source: String,
        oldId: String,
        newId: String,
        suffix: String?
    ): String {
        // The new bubble segment joins the prefix and the suffix, e.g. suffix "2" gives "bubble2".
        val bubbleType = "${BUBBLE_TYPE}${suffix}"
        // Without a "_" after its first "/", only the id is swapped. sourceId is
        // taken before the id swap, so the indices refer to the old source.
        val startIndex = source.indexOf("/") + 1
        val endIndex = source.indexOf("_", startIndex)
        if (endIndex < 0) return source.replace(oldId, newId)
        // Example: source "abc/bubble1_x.png", old "abc", new "xyz", suffix "2": startIndex 4,
        // endIndex 11, sourceId "bubble1", after the id swap "xyz/bubble1_x.png", then
        // "xyz/bubble2_x.png". String.replace changes every occurrence, not only the first.
        val sourceId = source.substring(startIndex, endIndex)
        val replace = source.replace(oldId, newId)
        val replace2 = replace.replace(sourceId, bubbleType)
        return replace2
    }
}
