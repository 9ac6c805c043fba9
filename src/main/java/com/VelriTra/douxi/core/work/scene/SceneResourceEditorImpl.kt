/*
 * Keeps an ordered list of scene ids, one per slot, in the caller-supplied sceneList and resolves
 * each slot through ResourceRepository. Setters write an id at a slot index, persist the resource
 * or table, and then report through the optional SceneResourceCallback. Getters read a slot back,
 * build a default through ProductHelper for the "-1" marker, or fill a new slot from the first
 * repository entry. The list is mutated in place, so whoever passed it in sees every change.
 */
package com.VelriTra.douxi.core.work.scene

import com.VelriTra.douxi.core.resource.ResourceInfo
import com.VelriTra.douxi.core.resource.ResourceRepository
import com.VelriTra.douxi.core.resource.api.ResourceSceneTable
import com.VelriTra.douxi.core.work.api.SceneResourceInfo
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.utils.Logger
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import io.reactivex.functions.Consumer
import org.jetbrains.anko.AnkoLogger

class SceneResourceEditorImpl(private val resourceManager: ResourceRepository, private val sceneList: ArrayList<String>, private val callback2: SceneResourceCallback?) : SceneResourceService, AnkoLogger {
    companion object {
        private const val TAG = "SceneResourceEditorImpl"
    }

    /**
     * index is ignored; the whole repository list is returned.
     */
    override fun getResourceList(index: Int): MutableList<ResourceInfo>? {
        return resourceManager.getAllItems()
    }

    override fun getSceneTableList(index: Int): MutableList<ResourceSceneTable>? {
        return resourceManager.getScenes()
    }

    /**
     * Overwrites every slot without changing the list size. When the input is shorter than the
     * slots, every slot gets the input's last id; otherwise slot i gets input i. For example, 3
     * slots with [a,b] become [b,b,b], and 3 slots with [a,b,c,d] become [a,b,c]. The list must be
     * non-null, and it must be non-empty whenever slots exist.
     */
    override fun fillSceneList(list : MutableList<ResourceInfo>?) {
        if (sceneList.size > list!!.size) {
            sceneList.forEachIndexed { index,_ -> sceneList[index] = list.last().resourceId }
        } else {
            sceneList.forEachIndexed { index,_ -> sceneList[index] = list.get(index).resourceId }
        }
    }

    override fun loadTab(tab: String) : Flowable<Boolean> {
       // With no ids, false is emitted without calling the repository; otherwise the caller gets
       // whatever saveIds emits for the ids, 1 and the tab.
       return if (sceneList.isEmpty()) {
            Flowable.just(false)
        } else {
            resourceManager.saveIds(sceneList, 1, tab)
        }
    }

    override fun setSceneResource(index: Int, resourceInfo: ResourceInfo) {
        Logger.debug("", "=0808====setSceneResource ${index} ${resourceInfo} ${sceneList}")
        // An index at or past the end appends instead of padding, so index 5 on a 2-slot list
        // lands in slot 2.
        if (index >= sceneList.size) {
            sceneList.add(resourceInfo.resourceId)
        } else {
            sceneList[index] = resourceInfo.resourceId
        }

        Logger.debug("", "=0808====setSceneResource index: $index res: $resourceInfo")
        // The save is subscribed here without returning a Flowable, so the caller cannot observe
        // it. The callback fires only on success, with the original index, and errors go to
        // ErrorLogger.
        resourceManager.saveItem(resourceInfo).subscribe(Consumer {
                Logger.debug("", "=0808====setSceneResource ${it}")
                callback2?.saveSceneResource(index, resourceInfo)
            }, ErrorLogger)
    }

    override fun setSceneTables(list : List<ResourceSceneTable>?) {
        resourceManager.setScenes(list)
    }

    override fun setSystemSceneResources(scenes: List<List<SceneResourceInfo>>) {
        // The list is cleared first so that old ids do not survive.
        sceneList.clear()
        if (scenes.isNotEmpty()) {
            scenes.indices.forEach { index ->
                val list = scenes[index]
                // Empty groups are skipped, so later slots shift down; for example, [[x],[],[y,z]]
                // gives [x,y].
                if (list.isNotEmpty()) {
                    Logger.debug(TAG, "setSystemSceneResource index:$index list[0].a_id:${list[0].a_id}")
                    sceneList.add(list[0].a_id)
                }
            }
        }
    }

    override fun changeSceneResource(index: Int, resourceInfo: ResourceInfo): Flowable<Boolean> {
        Logger.debug(TAG, "changeSceneResource  index:$index resourceInfo:$resourceInfo $sceneList")
        // The slot is updated before the Flowable is subscribed, so the list changes even if
        // loadItem fails or nobody subscribes.
        if (index >= sceneList.size) {
            sceneList.add(resourceInfo.resourceId)
        } else {
            sceneList[index] = resourceInfo.resourceId
        }
        // The callback runs once for each loadItem emission, and subscribeOn moves the loadItem
        // subscription onto the io scheduler.
        return resourceManager
                .loadItem(resourceInfo)
                .flatMap {
                    Logger.debug(TAG, "changeSceneResource checkResource result:$it")
                    callback2?.saveSceneResource(index, resourceInfo)
                    Flowable.just(true)
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Same pattern as changeSceneResource, except that it stores the table's a_id, persists it
     * through saveScene and reports through saveSceneTable.
     */
    override fun changeSceneTable(index: Int, resourceSceneTable: ResourceSceneTable): Flowable<Boolean> {
        Logger.debug(TAG, "changeSceneResource  index:$index resourceInfo:$resourceSceneTable $sceneList")
        if (index >= sceneList.size) {
            sceneList.add(resourceSceneTable.a_id)
        } else {
            sceneList[index] = resourceSceneTable.a_id
        }
        return resourceManager
                .saveScene(resourceSceneTable)
                .flatMap {
                    Logger.debug(TAG, "changeSceneResource checkResource result:$it")
                    callback2?.saveSceneTable(index, resourceSceneTable)
                    Flowable.just(true)
                }
                .subscribeOn(Schedulers.io())
    }

    override fun getSceneResource(index: Int): ResourceInfo? {
        Logger.debug(TAG, "getSceneResource index:$index size:${sceneList.size}")
        if (index < sceneList.size) {
            // A "-1" slot is not looked up; a default is built from the callback's id, which is
            // null when there is no callback.
            val firstResInfo: ResourceInfo? = if (sceneList[index] == "-1") {
                //创建默认场景图
                ProductHelper.createResourceInfo(callback2?.getSceneResourceId(index))
            } else {
                resourceManager.findItem(sceneList[index])
            }
            return firstResInfo
        } else {
            // Past the end, the first repository item is appended and returned however far the
            // index overshoots, so index 7 on 2 slots fills slot 2. The result is null when the
            // repository is empty.
            val res = getResourceList(index)
            if (res != null && res.isNotEmpty()) {
                sceneList.add(res.get(0).resourceId)
                return res.get(0)
            }
            return null
        }
    }

    /**
     * Mirrors getSceneResource for templates, using getScene, createSceneTable and
     * getSceneTableList.
     */
    override fun getSceneTable(index: Int): ResourceSceneTable? {
        Logger.debug(TAG, "getSceneResource index:$index size:${sceneList.size}")
        if (index < sceneList.size) {
            val sceneTable: ResourceSceneTable? = if (sceneList[index] == "-1") {
                //创建默认场景图
                ProductHelper.createSceneTable(callback2?.getSceneResourceId(index))
            } else {
                resourceManager.getScene(sceneList[index])
            }
            return sceneTable
        } else {
            val res = getSceneTableList(index)
            if (res != null && res.isNotEmpty()) {
                sceneList.add(res.get(0).a_id)
                return res.get(0)
            }
            return null
        }
    }



    override fun replaceScene(oldId: String, newId: String) {
        // Every occurrence of oldId becomes newId and the order is kept; if oldId is absent,
        // nothing changes.
        if (sceneList.isNotEmpty() && sceneList.contains(oldId)) {
            val tmpList = ArrayList<String>()
            Logger.debug(TAG, "setReplaceScene sceneList:$sceneList oldId:$oldId newId:$newId")
            for (rId in sceneList) {
                if (rId == oldId) {
                    tmpList.add(newId)
                } else {
                    tmpList.add(rId)
                }
            }
            // The result is copied back into the same list object rather than replacing the
            // reference, so holders of sceneList see it.
            sceneList.clear()
            tmpList.forEach { sceneList.add(it) }
        }
    }

    /**
     * Resolves each slot with findItem in order and drops ids that are not found. The result is
     * never null but can be shorter than the slot list, so its positions need not match slot
     * indices.
     */
    override fun getSceneResources(): MutableList<ResourceInfo>? {
        val infoList = ArrayList<ResourceInfo>()
        if (sceneList.size > 0) {
            sceneList.forEach { item ->
                val info = resourceManager.findItem(item)
                if (info != null) {
                    infoList.add(info)
                }
            }
        }
        return infoList
    }


}
