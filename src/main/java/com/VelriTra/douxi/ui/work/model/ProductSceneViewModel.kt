/*
 * Keeps two paged lists of scene and material resources for a work editor, each filled from the
 * network into a cache and then filtered into an observable list. refreshScenes resets both page
 * counters to 1 and starts both requests, and each loadMore method increments its counter before
 * requesting the next page. A response replaces the cache when the counter is 1 and appends to it
 * otherwise, then rebuilds the visible list without the selected scene and without anything that
 * isn't png or jpg. After an empty response, or for scenes when offline or without a back id, the
 * page becomes -1 and is posted through the page event. findOrFetchResource looks an id up in the
 * visible list, falls back to a single-item request, and posts the result on the matching update
 * event.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import android.databinding.ObservableArrayList
import android.databinding.ObservableField
import android.databinding.ObservableList
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.api.wrapResourceResult
import com.VelriTra.douxi.core.resource.api.ResourceSceneMateData
import com.VelriTra.douxi.core.resource.api.ResourceSceneResultData
import com.VelriTra.douxi.core.resource.api.ResourceSceneTable
import com.VelriTra.douxi.utils.NetworkTools
import com.VelriTra.douxi.utils.ToastHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.AnkoLogger

class ProductSceneViewModel(context: Application) : BaseWorkViewModel(context), AnkoLogger {

    val selectedResource = ObservableField<ResourceSceneTable>()
    val sceneTitle = ObservableField("")
    val imagePath = ObservableField("")
    /**
     * When offline and the resource has a local copy, its a_url is overwritten with localPath
     * before publishing, so observers get a usable path; this changes the caller's object itself.
     */
    fun selectResource(resourceInfo: ResourceSceneTable) {
        if (!NetworkTools.isNetworkAvailable(getApplication())
            && !resourceInfo.localPath.isNullOrEmpty()
        ) {
            resourceInfo.a_url = resourceInfo.localPath
        }
        selectedResource.set(resourceInfo)
    }

    // Resource fetching state
    var resourceNextUrl: String? = null
    /**
     * Pages start at 1 and become -1 after an empty or offline result; the loadMore methods
     * increment them before requesting, so -1 followed by a load more requests page 0.
     */
    var scenePage: Int = 1
    var materialPage: Int = 1

    val sceneList: ObservableList<ResourceSceneTable> = ObservableArrayList<ResourceSceneTable>()
    /**
     * Holds every accepted scene across all pages loaded so far, while sceneList is only the
     * filtered view that updateSceneList rebuilds from it.
     */
    val sceneCache = mutableListOf<ResourceSceneTable>()
    val scenePageEvent = SingleLiveEvent<Int>()
    val sceneUpdateEvent = SingleLiveEvent<ResourceSceneTable>()

    val materialList: ObservableList<ResourceSceneTable> = ObservableArrayList<ResourceSceneTable>()
    val materialCache = mutableListOf<ResourceSceneTable>()
    val materialPageEvent = SingleLiveEvent<Int>()
    val materialUpdateEvent = SingleLiveEvent<ResourceSceneTable>()

    /**
     * Every request subscription is added here so onCleared can dispose them, which keeps
     * callbacks from touching this model after it is cleared.
     */
    private val resourceDisposables = CompositeDisposable()

    override fun onCleared() {
        resourceDisposables.clear()
        super.onCleared()
    }

    fun refreshScenes(backId: String?, country: Int, selectedScene: ResourceSceneTable?) {
        scenePage = 1
        materialPage = 1
        requestScenes(backId, country, scenePage, selectedScene)
        requestMaterials(materialPage, selectedScene)
    }

    // A match among the materials takes precedence over one among the scenes
    fun findResourceById(id: String): ResourceSceneTable? {
        return materialCache.find { it.a_id == id } ?: sceneCache.find { it.a_id == id }
    }

    fun loadMoreScenes(backId: String?, country: Int, selectedScene: ResourceSceneTable?) {
        ++scenePage
        requestScenes(backId, country, scenePage, selectedScene)
    }

    fun requestScenes(backId: String?, country: Int, page: Int, selectedScene: ResourceSceneTable?) {
        // Offline path: keeps only the renderer's scenes that have a local file and points their
        // a_url at it; if the renderer returns null, the old cache is kept as is.
        if (backId.isNullOrBlank() || !NetworkTools.isNetworkAvailable(getApplication())) {
            workCompound.getRenderer().getSceneTableList(0)?.filter { !it.localPath.isNullOrEmpty() }?.let { list ->
                sceneCache.clear()
                sceneCache.addAll(list)
                sceneCache.forEach {
                    it.a_url = it.localPath
                }
            }
            updateSceneList(selectedScene)
            scenePage = -1
            scenePageEvent.value = scenePage
            return
        }

        resourceDisposables.add(ApiClient.getApiService()
            .getSceneMateData("scene", backId!!, page, country)
            .wrapResourceResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result: BaseResult<ResourceSceneMateData> ->
                if (result.code == 0) {
                    // A page counts as empty when data is null, the outer list is empty, or every
                    // inner list is empty; for example [[], []] gives count 2 == size 2, so
                    // scenePage becomes -1.
                    if (result.data == null || result.data!!.list!!.isEmpty()
                        || result.data!!.list!!.count { it.isEmpty() } == result.data!!.list!!.size
                    ) {
                        scenePage = -1
                    } else {
                        val tempList = mutableListOf<ResourceSceneTable>()
                        // Only the first inner list is read; entries with no id or with a URL
                        // ending in .mp4 are dropped, and entries with a null URL pass here but
                        // are removed later by the image filter.
                        result.data!!.list!![0].forEach {
                            if (it.a_id != null && (it.a_url == null || !it.a_url!!.endsWith(".mp4"))) {
                                tempList.add(it)
                            }
                        }
                        // Compares the field, not the page argument, so a refresh (field reset to
                        // 1) replaces the cache and later pages append to it.
                        if (scenePage == 1) {
                            sceneCache.clear()
                            sceneCache.addAll(tempList)
                        } else {
                            sceneCache.addAll(tempList)
                        }
                    }
                    updateSceneList(selectedScene)
                    scenePageEvent.value = scenePage
                    // sceneId becomes the response's url, or an empty string when data is null.
                    sceneId = result.data?.url ?: ""
                } else {
                    ToastHelper.getInstance(getApplication()).showText(result.msg)
                }
            })
    }

    var sceneId: String? = null

    fun loadMoreMaterials(selectedScene: ResourceSceneTable?) {
        ++materialPage
        requestMaterials(materialPage, selectedScene)
    }

    fun requestMaterials(page: Int, selectedScene: ResourceSceneTable?) {
        resourceDisposables.add(ApiClient.getApiService()
            .getSceneResourcePage(null, getUserId(), page, "edit", 1)
            .wrapResourceResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result: BaseResult<ResourceSceneResultData> ->
                if (result.code == 0) {
                    // Materials come as one flat list, so only an empty or missing list sets
                    // materialPage to -1.
                    if (result.data == null || result.data!!.list!!.isEmpty()) {
                        materialPage = -1
                    } else {
                        val tempList = mutableListOf<ResourceSceneTable>()
                        result.data!!.list!!.forEach {
                            if (it.a_id != null) {
                                tempList.add(it)
                            }
                        }
                        if (materialPage == 1) {
                            materialCache.clear()
                            materialCache.addAll(tempList)
                        } else {
                            materialCache.addAll(tempList)
                        }
                    }
                    updateMaterialList(selectedScene)
                    materialPageEvent.value = materialPage
                    resourceNextUrl = result.data?.url ?: ""
                } else {
                    ToastHelper.getInstance(getApplication()).showText(result.msg)
                }
            })
    }

    /**
     * Rebuilds both visible lists from the caches without any network call, for when only the
     * selected scene has changed.
     */
    fun refreshRelatedResources(selectedScene: ResourceSceneTable?) {
        updateSceneList(selectedScene)
        updateMaterialList(selectedScene)
    }

    /**
     * A null selectedScene empties the list, because the first filter requires it to be non-null;
     * otherwise it drops the selected id and keeps png/jpg URLs. Example: cache A(a.png),
     * B(b.gif), C(c.jpg) with A selected gives [C].
     */
    fun updateSceneList(selectedScene: ResourceSceneTable?) {
        sceneList.clear()
        sceneList.addAll(
            sceneCache
                .filter { selectedScene != null && it.a_id != selectedScene.a_id }
                .filter { it.a_url?.let { url -> checkImageUrl(url) } == true })
    }

    fun updateMaterialList(selectedScene: ResourceSceneTable?) {
        materialList.clear()
        materialList.addAll(
            materialCache
                .filter { selectedScene != null && it.a_id != selectedScene.a_id }
                .filter { it.a_url?.let { url -> checkImageUrl(url) } == true })
    }

    /**
     * The extension must equal "png" or "jpg" exactly, case included.
     */
    private fun checkImageUrl(url: String): Boolean {
        return FileUtils2.getFileExtension(url) == "png" || FileUtils2.getFileExtension(url) == "jpg"
    }

    /**
     * Type 104 means materials and any other value means scenes; only the visible list is
     * searched, so an item that was filtered out triggers a fetch.
     */
    fun findOrFetchResource(type: Int, newResourceId: String) {
        var resource = findResourceInList(if (type == 104) materialList else sceneList, newResourceId)
        if (resource == null) {
            fetchResource(type, newResourceId)
        } else {
            if (type == 104) {
                materialUpdateEvent.value = resource
            } else {
                sceneUpdateEvent.value = resource
            }
        }
    }

    private fun findResourceInList(list: List<ResourceSceneTable>, id: String): ResourceSceneTable? {
        return list.find { it.a_id == id }
    }

    /**
     * Fetches one resource by id and uses only the first result; a non-image gets a toast, and an
     * image with an id is added to the visible list but not the cache, so the next update of that
     * list drops it.
     */
    private fun fetchResource(type: Int, newResourceId: String) {
        resourceDisposables.add(ApiClient.getApiService()
            .getSceneResourcePage(newResourceId, getUserId(), 1, "edit", null)
            .wrapResourceResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result: BaseResult<ResourceSceneResultData> ->
                if (result.code == 0) {
                    if (result.data != null && result.data!!.list!!.isNotEmpty()) {
                        val item = result.data!!.list!![0]
                        if (item.a_url?.let { checkImageUrl(it) } == true) {
                            if (item.a_id != null) {
                                if (type == 104) {
                                    materialList.add(item)
                                    materialUpdateEvent.value = item
                                } else {
                                    sceneList.add(item)
                                    sceneUpdateEvent.value = item
                                }
                            }
                        } else {
                            ToastHelper.getInstance(getApplication()).showResId(R.string.dx_scene_video_not_support_hint)
                        }
                    }
                } else {
                    ToastHelper.getInstance(getApplication()).showText(result.msg)
                }
            })
    }
}
