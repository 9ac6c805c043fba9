/*
 * Pages actor resources from the API into actorList, or when offline loads the stored role
 * resources, then filters them into the observable actorItems for the current role. selectRole
 * refreshes usedNames from the data store's role map before reloading page 1, so filterActors can
 * hide actors already assigned to other roles. A response is dropped unless its page still equals
 * page. page becomes -1 once an empty page arrives, and pageEvent publishes page after each
 * handled response. selectActor posts an IndexedResourceEvent and, when a role is set, stores the
 * actor for that role and posts a RoleResourceEvent.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import android.databinding.ObservableArrayList
import android.databinding.ObservableList
import com.VelriTra.douxi.base.BaseApp
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapResourceResult
import com.VelriTra.douxi.core.resource.ResourceInfo
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.ui.work.event.IndexedResourceEvent
import com.VelriTra.douxi.ui.work.event.RoleResourceEvent
import com.VelriTra.douxi.utils.NetworkTools
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class RoleCreateActorViewModel(application: Application) : BaseWorkViewModel(application) {

    /**
     * Current page number, starting at 1; -1 means there are no more pages, set on an empty
     * response or after the offline load.
     */
    var page = 1
    val pageEvent = SingleLiveEvent<Int>()
    var pageUrl: String? = null

    var actorNames: ObservableArrayList<String> = ObservableArrayList()
    private val actorList = mutableListOf<ResourceInfo>()
    private val actorItems = ObservableArrayList<ResourceInfo>()
    val usedNames = mutableListOf<String>()
    var currentRole = ""

    fun fetchActorList(): List<ResourceInfo> = actorList

    fun fetchActorItems(): ObservableList<ResourceInfo> = actorItems

    /**
     * usedNames must be refreshed before resetPage, so the filter applied when page 1 arrives uses
     * the latest role map.
     */
    fun selectRole(role: String) {
        currentRole = role
        refreshUsedNames()
        resetPage()
    }

    fun resetPage() {
        page = 1
        loadActors(page)
    }

    fun nextPage() {
        page++
        loadActors(page)
    }

    fun loadActors(targetPage: Int) {
        if (NetworkTools.isNetworkAvailable(BaseApp.getAppContext())) {
            // The stale check below compares targetPage with page at delivery time. If page 2 is
            // requested and resetPage then sets page to 1, the page 2 response is ignored.
            ApiClient.getApiService().getActorResourcePage(null, getUserId(), targetPage, "edit")
                .wrapResourceResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result ->
                    // A response for a page other than the current one is outdated and ignored.
                    if (targetPage != page) return@Consumer
                    if (result.code == 0) {
                        // Null data, a null list and an empty list all mean end of data: page
                        // becomes -1 and actorList keeps what it already had.
                        if (result.data == null || result.data!!.list?.isEmpty() != false) {
                            page = -1
                        } else {
                            val list = mutableListOf<ResourceInfo>()
                            for (actor in result.data!!.list!!) {
                                // Entries without a_id are skipped because a_id becomes the
                                // non-null resource id. A missing close-shot parameter gets a
                                // fixed default.
                                if (actor.a_id == null) continue
                                list.add(
                                        ResourceInfo(
                                                actor.a_id!!,
                                                0,
                                                actor.a_type,
                                                actor.a_description,
                                                null,
                                                actor.a_url,
                                                actor.zipUrl,
                                                actor.zipMd5,
                                                actor.a_nickName,
                                                actor.default_filename,
                                                ProductHelper.buildRoleLabel(
                                                        getApplication<Application>(),
                                                        actor.a_id!!,
                                                        actor.a_sex,
                                                        actor.a_age,
                                                        actor.a_job
                                                ),
                                                actor.a_height,
                                                actor.a_width,
                                                0,
                                                0,
                                                "",
                                                null,
                                                actor.a_sex,
                                                actor.a_age ?: "",
                                                actor.a_job ?: "",
                                                actor.a_closeShotParam ?: "{\"scale\":2.4,\"x\":0.5,\"y\":0.5}"
                                        )
                                                    )
                            }
                            // Page 1 replaces the list and later pages append to it.
                            if (page == 1) {
                                actorList.clear()
                                actorList.addAll(list)
                            } else {
                                actorList.addAll(list)
                            }
                            filterActors(currentRole)
                        }
                        // pageUrl is updated even for an empty page, falling back to an empty
                        // string.
                        pageUrl = result.data?.url ?: ""
                    } else {
                        // A non-zero code only shows the server message, leaving page and the
                        // lists unchanged; pageEvent still fires below.
                        ToastHelper.getInstance(getApplication()).showText(result.msg)
                    }
                    pageEvent.value = page
                                   })
        } else {
            // Offline: fall back to the locally stored actors
            workCompound.dataStore.listRoleResources("")?.let {
                // This runs only when the store returns a list; a null result leaves everything
                // unchanged and emits no pageEvent.
                actorList.clear()
                actorList.addAll(it)
                page = -1
                pageEvent.value = page
                pageUrl = ""
                filterActors(currentRole)
            }
        }
    }

    /**
     * Rebuilds actorItems from actorList with a single bulk add after the clear.
     */
    fun filterActors(role: String) {
        currentRole = role
        actorItems.clear()
        val list = mutableListOf<ResourceInfo>()
        val selectedId = workCompound.dataStore.getRoleId(currentRole)
        // Hide actors taken by other roles, but keep the one selected for this role
        actorList.forEach {
            // With role map {A: x, B: y} and current role A, selectedId is x, so actor x stays and
            // actor y is hidden.
            if (!usedNames.contains(it.resourceId) || selectedId == it.resourceId) {
                list.add(it)
            }
        }
        actorItems.addAll(list)
    }

    fun updateCurrentRole(role: String) {
        currentRole = role
    }

    /**
     * The event index is always 1 for actors; the event is posted even when no role is set.
     */
    fun selectActor(actor: ResourceInfo) {
        Bus.send(IndexedResourceEvent(1, actor))
        saveActor(actor)
    }

    private fun saveActor(actor: ResourceInfo) {
        // With a blank role, nothing is stored and no RoleResourceEvent is sent.
        if (currentRole.isNotBlank()) {
            workCompound.dataStore.setRoleResource(currentRole, actor)
            // usedNames picks up the new assignment here, but actorItems is not refiltered until
            // filterActors runs again.
            refreshUsedNames()
            Bus.send(RoleResourceEvent(currentRole, actor))
        }
    }

    fun refreshUsedNames() {
        usedNames.clear()
        workCompound.dataStore.getRoleMap()?.values?.let { usedNames.addAll(it) }
    }

    /**
     * Before any page has loaded, falls back to the stored resource. Otherwise it searches the
     * loaded pages by the stored id and returns null if that actor is not among them.
     */
    fun findActor(role: String): ResourceInfo? {
        return if (actorList.isEmpty()) {
            workCompound.dataStore.getRoleResource(role)
        } else {
            val selectedId = workCompound.dataStore.getRoleId(role)
            actorList.find { it.resourceId == selectedId }
        }
    }
}
