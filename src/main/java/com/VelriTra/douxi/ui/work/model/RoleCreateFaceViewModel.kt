/*
 * Pages custom faces of sticker or emoji kind from the API into faceList and filters them into the
 * observable faceItems, hiding faces that the data store's role map gives to other roles.
 * resetPage increments resetCount, and any response whose request came before a later reset is
 * dropped. In emoji mode, a placeholder face with id "-1" sits at index 0 after page 1 loads or
 * when nothing was found. Names from each page are collected into a map that is saved to the
 * store. selectFace posts an IndexedResourceEvent and, when a role is set, stores the face and
 * posts a FaceInfoEvent.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import android.databinding.ObservableArrayList
import android.databinding.ObservableList
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapResourceResult
import com.VelriTra.douxi.core.resource.CustomFaceInfo
import com.VelriTra.douxi.core.resource.ResourceInfo
import com.VelriTra.douxi.ui.work.event.EmptyFlagEvent
import com.VelriTra.douxi.ui.work.event.FaceInfoEvent
import com.VelriTra.douxi.ui.work.event.IndexedResourceEvent
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class RoleCreateFaceViewModel(application: Application) : BaseWorkViewModel(application) {

    var isSticker = false
    var page = 1
    private val pageEvent = SingleLiveEvent<Int>()
    val faceList = mutableListOf<CustomFaceInfo>()
    private val faceItems = ObservableArrayList<CustomFaceInfo>()
    val usedIds = mutableListOf<String>()
    var currentRole = ""
    /**
     * Limits EmptyFlagEvent to one send per view model, on the first handled response in sticker
     * mode.
     */
    var emptyFlagSent = false
    /**
     * Generation counter that only resetPage increments; nextPage leaves it unchanged, so paged
     * responses stay valid.
     */
    private var resetCount = 0

    fun fetchFaceItems(): ObservableList<CustomFaceInfo> = faceItems

    fun fetchPageEvent() = pageEvent

    fun changeType(sticker: Boolean) {
        isSticker = sticker
        resetPage()
    }

    fun resetPage() {
        resetCount++
        page = 1
        loadPage(page)
    }

    fun nextPage() {
        page++
        loadPage(page)
    }

    fun loadPage(target: Int) {
        // A request made while resetCount is 3 is ignored if changeType then raises it to 4 before
        // the response arrives.
        val requestReset = resetCount
        ApiClient.getApiService()
            .getCustomFaceList(getUserId(), if (isSticker) "sticker" else "emoji", target)
            .wrapResourceResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { result ->
                if (requestReset != resetCount) {
                    return@Consumer
                }
                if (result.code == 0) {
                    // An empty or missing list ends paging with page set to -1.
                    if (result.data?.list == null || result.data!!.list!!.isEmpty()) {
                        page = -1
                        if (target == 1) {
                            faceList.clear()
                        }
                        if (faceList.isEmpty()) {
                            addEmptyFaceIfNeeded()
                        }
                    } else {
                        val faceNames = mutableMapOf<String, String>()
                        for (face in result.data!!.list!!) {
                            // Sticker names come from the nameConf maps and are merged in order,
                            // so a later map overwrites a duplicate key.
                            if (isSticker) {
                                if (face.nameConf?.isNotEmpty() == true) {
                                    for (map in face.nameConf!!) {
                                        faceNames.putAll(map)
                                    }
                                }
                            } else {
                                // Emoji ids carry a three-character prefix
                                val key = (face.a_id as String).substring(3)
                                faceNames[key] = face.a_nickName ?: ""
                            }
                        }
                        // On page 1 the placeholder goes in first, then the results; later pages
                        // append after it.
                        if (target == 1) {
                            faceList.clear()
                            addEmptyFaceIfNeeded()
                            faceList.addAll(result.data!!.list!!)
                        } else {
                            faceList.addAll(result.data!!.list!!)
                        }
                        // Only this page's names are passed to saveNameConfig.
                        workCompound.dataStore.saveNameConfig(faceNames)
                    }
                    // The list is refiltered after each successful response, including empty ones,
                    // but not after an error code.
                    loadFaces(currentRole)
                } else {
                    ToastHelper.getInstance(getApplication()).showText(result.msg)
                }
                // pageEvent fires even after an error code, with page unchanged.
                pageEvent.value = page
                if (!emptyFlagSent && isSticker) {
                    emptyFlagSent = true
                    Bus.send(EmptyFlagEvent(faceList.isEmpty()))
                }
                               })
    }

    private fun addEmptyFaceIfNeeded() {
        if (!isSticker) {
            faceList.add(0, emptyFace())
        }
    }

    // Placeholder entry with id "-1"
    private fun emptyFace(): CustomFaceInfo {
        return CustomFaceInfo("-1", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
    }

    /**
     * usedIds is refreshed first, so hiding follows the current role map.
     */
    fun loadFaces(role: String) {
        refreshUsedIds()
        currentRole = role
        faceItems.clear()
        val list = mutableListOf<CustomFaceInfo>()
        val selectedId = workCompound.dataStore.getRoleId(currentRole)
        // Hide faces taken by other roles, but keep the one selected for this role
        faceList.forEach {
            if (!usedIds.contains(it.a_id) || selectedId == it.a_id) {
                list.add(it)
            }
        }
        faceItems.addAll(list)
    }

    /**
     * Maps a face to a ResourceInfo with an empty type and label and zeroed counters. Each call
     * builds a new instance, so the event and the store receive separate objects.
     */
    private fun toResourceInfo(face: CustomFaceInfo): ResourceInfo {
        return ResourceInfo(
            face.a_id,
            0,
            "",
            face.a_description,
            null,
            face.a_url,
            face.zipUrl,
            face.zipMd5,
            face.a_nickName,
            face.default_filename,
            "",
            face.a_height,
            face.a_width,
            0,
            0,
            "",
            null
        )
    }

    fun updateCurrentRole(role: String) {
        currentRole = role
    }

    fun selectFace(face: CustomFaceInfo) {
        // Type 2 marks stickers and 0 marks emoji in the IndexedResourceEvent.
        val type = if (isSticker) 2 else 0
        Bus.send(IndexedResourceEvent(type, toResourceInfo(face)))
        saveFace(face)
    }

    /**
     * With a blank role, nothing is stored and no FaceInfoEvent is sent. usedIds is not refreshed
     * here; the next loadFaces call refreshes it.
     */
    private fun saveFace(face: CustomFaceInfo) {
        if (currentRole.isNotBlank()) {
            workCompound.dataStore.setRoleResource(currentRole, toResourceInfo(face))
            Bus.send(FaceInfoEvent(face))
        }
    }

    private fun refreshUsedIds() {
        usedIds.clear()
        workCompound.dataStore.getRoleMap()?.values?.let { usedIds.addAll(it) }
    }

    /**
     * Searches only the faces loaded so far, so a stored id from an unloaded page gives null.
     */
    fun findFace(role: String): CustomFaceInfo? {
        val selectedId = workCompound.dataStore.getRoleId(role)
        return faceList.find { it.a_id == selectedId }
    }
}
