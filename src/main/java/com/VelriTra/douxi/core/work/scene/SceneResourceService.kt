/*
 * Contract for editing a work's per-slot scene choices. It covers loading a resource tab, listing
 * and reading scene resources and templates by slot index, changing them, and seeding or replacing
 * the slot ids. Only loadTab and the two change methods return a Flowable; the others return their
 * result directly.
 */
package com.VelriTra.douxi.core.work.scene

import com.VelriTra.douxi.core.resource.ResourceInfo
import com.VelriTra.douxi.core.resource.api.ResourceSceneTable
import com.VelriTra.douxi.core.work.api.SceneResourceInfo
import io.reactivex.Flowable

interface SceneResourceService {
    /**
     * 拉取资源列表
     */
    fun loadTab(tab : String) : Flowable<Boolean>

    /**
     * 获取资源列表
     */
    fun getResourceList(index: Int): MutableList<ResourceInfo>?

    /**
     * 获取场景模版列表
     */
    fun getSceneTableList(index: Int): MutableList<ResourceSceneTable>?

    /**
     * 填充场景资源列表
     */
    fun fillSceneList(list: MutableList<ResourceInfo>?)

    /**
     * 更换场景资源
     */
    fun changeSceneResource(index: Int, resourceInfo: ResourceInfo): Flowable<Boolean>

    /**
     * 更换场景模版
     */
    fun changeSceneTable(index: Int, resourceSceneTable: ResourceSceneTable): Flowable<Boolean>



    /**
     * 获取所有的场景资源
     */
    fun getSceneResources(): MutableList<ResourceInfo>?

    /**
     * 获取场景资源
     */
    fun getSceneResource(index: Int): ResourceInfo?

    /**
     * 获取场景模版
     */
    fun getSceneTable(index: Int): ResourceSceneTable?

    /**
     * 设置场景资源
     */
    fun setSceneResource(index: Int, resourceInfo: ResourceInfo)

    /**
     * 设置场景模版列表
     */
    fun setSceneTables(list: List<ResourceSceneTable>?)

    /**
     * 替换场景
     */
    fun replaceScene(oldId: String, newId: String)

    /**
     * 设置系统配置的场景资源
     */
    fun setSystemSceneResources(scenes: List<List<SceneResourceInfo>>)

}
