/*
 * Supplies the actor picker with a paged list of actor resources. They come from ApiClient when
 * the network is available, or from the local data store otherwise. Loaded pages build up in
 * searchResults, and rebuildDisplayList copies them into displayedActors, dropping actors already
 * bound to script roles or chosen under another tab. page tracks the last requested page, with -1
 * meaning nothing more can be loaded, and pageChangeEvent reports it after each load. The request
 * methods only fire events for the view. Network subscriptions live in a CompositeDisposable that
 * is cleared with the ViewModel.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import android.databinding.ObservableArrayList
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.databinding.ObservableList
import com.VelriTra.douxi.base.BaseApp
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapResourceResult
import com.VelriTra.douxi.core.resource.ResourceInfo
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.utils.NetworkTools
import com.VelriTra.douxi.utils.ToastHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.AnkoLogger

class ProductActorViewModel(context: Application) : BaseWorkViewModel(context), AnkoLogger{

    /**
     * Set after each online load from the response's data.url, or to an empty string when that is
     * null or the device is offline.
     */
    var searchKeyword: String?=null

    /**
     * Holds the actor last chosen through selectActor, after its description may have been filled
     * in.
     */
    val selectedActor=ObservableField<ResourceInfo>()

    /**
     * What the list shows: searchResults minus actors already used by script roles or selected
     * under other tabs, rebuilt wholesale by rebuildDisplayList.
     */
    val displayedActors: ObservableList<ResourceInfo> =ObservableArrayList()

    /**
     * Accumulated results of every loaded page: replaced on page 1, appended to on later pages,
     * and replaced by local data when offline.
     */
    val searchResults: ObservableList<ResourceInfo> =ObservableArrayList()

    val loading= ObservableBoolean(false)

    val pageChangeEvent= SingleLiveEvent<Int>()

    val actorSelectEvent=SingleLiveEvent<ResourceInfo>()

    /**
     * 1-based page of the last request; set to -1 when a page comes back empty or the local list
     * is used, meaning there is nothing more to load.
     */
    var page=1

    val refreshEvent = SingleLiveEvent<Void>()

    val loadMoreEvent = SingleLiveEvent<Void>()

    var dismissEvent = SingleLiveEvent<Void>()

    private val disposables = CompositeDisposable()

    /**
     * Disposing pending requests here keeps their callbacks from touching this ViewModel's lists
     * after it is cleared.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun selectActor(resourceInfo:ResourceInfo){
        val actorUrl=resourceInfo.resourceId
        // Only resources whose id begins with OCM get the fallback: a null or empty description is
        // replaced with the name before the actor is published.
        if (actorUrl?.startsWith("OCM") == true){
            if (resourceInfo.description==null||resourceInfo.description!!.isEmpty()){
                resourceInfo.description=resourceInfo.name
            }

        }
        selectedActor.set(resourceInfo)
    }

    /**
     * These request methods only raise events; the observing view decides whether to reload, load
     * another page or close.
     */
    fun requestRefresh() {
        refreshEvent.call()
    }

    fun requestLoadMore() {
        loadMoreEvent.call()
    }

    fun requestDismiss() {
        dismissEvent.call()
    }

    fun refreshActors(curTabText: String, selectedActorMap: Map<String, ResourceInfo>) {
        // With nothing shown yet, the list is loaded from page 1; otherwise the cached
        // searchResults are refiltered for the given tab without any request.
        if (displayedActors.isEmpty()){
            page = 1
            fetchActorPage(page,curTabText,selectedActorMap)
        }else{
            rebuildDisplayList(curTabText,selectedActorMap)
        }
    }

    fun loadNextPage(curTabText: String, selectedActorMap: Map<String, ResourceInfo>) {
        // Advances page before fetching so the request asks for the following page.
        page ++
        fetchActorPage(page,curTabText,selectedActorMap)
    }
    
    fun fetchActorPage(actorPage:Int,curTabText: String, selectedActorMap: Map<String, ResourceInfo>){
        // When offline, the local role resources are used instead, so no paging is possible in
        // that branch.
        if(NetworkTools.isNetworkAvailable(BaseApp.getAppContext())){
            disposables.add(ApiClient.getApiService().getActorResources(null,
                getUserId(),actorPage,"edit")
                .wrapResourceResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A nonzero code leaves all lists and page unchanged and only shows the server
                    // message as a toast.
                    if (it.code == 0) {
                        if (it.data != null && it.data!!.list!!.isNotEmpty()){
                            val resultActorList=ArrayList<ResourceInfo>()
                            for (actorItem in it.data!!.list!!){
                                val id=actorItem.a_id
                                // Items without an a_id are skipped, so a page can add fewer
                                // actors than the server returned.
                                if (id!=null){
                                    val resourceType=actorItem.a_type
                                    val description=actorItem.a_description
                                    val picId=actorItem.a_url
                                    val url=actorItem.zipUrl
                                    val md5=actorItem.zipMd5
                                    val name=actorItem.a_nickName
                                    val lastEditFile=actorItem.default_filename
                                    val label = ProductHelper.buildRoleLabel(getApplication(),
                                        id,
                                        actorItem.a_sex,
                                        actorItem.a_age,
                                        actorItem.a_job)
                                    val resourceInfo = ResourceInfo(id,0,resourceType,
                                        description,null,picId,url,md5,name,lastEditFile,label,
                                        0,0,0,0,"",null)
                                    resultActorList.add(resourceInfo)
                                }
                            }
                            // Page 1 replaces the accumulated results; any later page appends to
                            // them.
                            if (page==1){
                                //clear
                                searchResults.clear()
                                searchResults.addAll(resultActorList)
                            }else{
                                searchResults.addAll(resultActorList)
                            }
                            
                        }else{
                            // An empty page ends paging: page becomes -1 and the existing results
                            // stay as they are.
                            page=-1
                        }
                        // The display list is rebuilt before pageChangeEvent fires, so observers
                        // reacting to the page value see the updated list.
                        rebuildDisplayList(curTabText,selectedActorMap)
                        pageChangeEvent.value=page
                        searchKeyword=it.data?.url?:""
                    }else{
                        ToastHelper.getInstance(getApplication()).showText(it.msg)
                    }
                })
        }else{
            // 无网：从本地下载列表中筛选展示
                val localActors = workCompound.dataStore.listRoleResources("")
                // The local list replaces any online results, and page -1 tells observers there is
                // nothing further to page.
                searchResults.clear()
                searchResults.addAll(localActors!!)
                rebuildDisplayList(curTabText, selectedActorMap)
                page = -1
                pageChangeEvent.value = page
                searchKeyword = ""
        }
    }

    /**
     * Actors already assigned to a script role, as found by dataStore.getRoleResource, are removed
     * whatever the tab. Selections are removed only when they come from other tabs. Example: with
     * selectedActorMap {A -> x, B -> y} and curTabText A, y is removed and x stays.
     */
    fun rebuildDisplayList(curTabText: String, selectedActorMap: Map<String, ResourceInfo>) {
        displayedActors.clear()
        displayedActors.addAll(searchResults)
        for (actor in workCompound.script.getRoles()) {
            val matchActor = workCompound.dataStore.getRoleResource(actor)
            if (matchActor != null) {
                removeActorById(matchActor.resourceId)
            }
        }
        for (actor in selectedActorMap) {
            if (!curTabText.equals(actor.key)) {
                removeActorById(actor.value.resourceId)
            }
        }
    }

    /**
     * Removes only the first match. Breaking right after remove also stops the for-each loop
     * before it moves on over the changed list, which would otherwise throw
     * ConcurrentModificationException.
     */
    private fun removeActorById(resourceId: String?) {
        for (item in displayedActors) {
            if (item.resourceId == resourceId) {
                displayedActors.remove(item)
                break
            }
        }
    }
    
    /**
     * Prefers an actor already in the list; otherwise it requests that single resource by id and
     * selects it when the response arrives.
     */
    fun selectActorById(newResourceId: String) {
        val matchedActor = displayedActors.find { actor ->
            actor.resourceId == newResourceId
        }
        if (matchedActor != null) {
            actorSelectEvent.value = matchedActor
        }else{
            fetchActorById(newResourceId)
        }
    }

    private fun fetchActorById(newResourceId: String) {
        // Passing the id as the first argument with page 1 requests that one resource instead of a
        // page.
        disposables.add(ApiClient.getApiService().getActorResources(newResourceId, getUserId(), 1, "edit")
            .wrapResourceResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.code == 0) {
                    if (it.data != null && it.data!!.list!!.isNotEmpty()){
                        // Only the first returned item is used; a null a_id means nothing is added
                        // or selected.
                        val actorItem = it.data!!.list!![0]
                        val id=actorItem.a_id
                        if (id!=null){
                            val resourceType=actorItem.a_type
                            val description=actorItem.a_description
                            val picId=actorItem.a_url
                            val url=actorItem.zipUrl
                            val md5=actorItem.zipMd5
                            val name=actorItem.a_name
                            val lastEditFile=actorItem.default_filename
                            val label = ProductHelper.buildRoleLabel(getApplication(),
                                id,
                                actorItem.a_sex,
                                actorItem.a_age,
                                actorItem.a_job)
                            val resourceInfo = ResourceInfo(id,0,resourceType,
                                description,null,picId,url,md5,name,lastEditFile,label,
                                0,0,0,0,"",null)
                            // The fetched actor is appended to displayedActors but not to
                            // searchResults, so a later rebuildDisplayList leaves it out again.
                            displayedActors.add(resourceInfo)
                            actorSelectEvent.value = resourceInfo
                        }
                    }
                }else{
                    ToastHelper.getInstance(getApplication()).showText(it.msg)
                }
            })
    }
}
