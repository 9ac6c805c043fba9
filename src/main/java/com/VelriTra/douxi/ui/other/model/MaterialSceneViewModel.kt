/*
 * Pages through the current user's scene list and holds the items in an observable list. refresh
 * resets page to 1 and loadMore increments it before calling loadScenePage. On the main thread, a
 * first-page response replaces sceneList and later pages append to it. An empty list or failed
 * response sets page to -1, and itemCountLive emits the list size after each response.
 */
package com.VelriTra.douxi.ui.other.model

import android.databinding.ObservableArrayList
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.other.api.MaterialSceneListInfo
import com.VelriTra.douxi.utils.Logger
import io.reactivex.android.schedulers.AndroidSchedulers

class MaterialSceneViewModel {

    companion object {
        private const val TAG = "MaterialSceneViewModel"
    }

    var sceneList = ObservableArrayList<MaterialSceneListInfo>()
    var page = 1
    var itemCountLive: SingleLiveEvent<Int> = SingleLiveEvent()

    fun refresh() {
        page = 1
        loadScenePage(page)
    }

    fun loadMore() {
        page ++
        loadScenePage(page)
    }

    private fun loadScenePage(pnNum: Int) {
        Logger.debug(TAG, "loadMaterialScene enter")
        ApiClient.getApiService().getMySceneList(getUserId(), pnNum, null).wrapRequest()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Logger.debug(TAG, "loadMaterialScene it.code:" + it.code)
                if (it.code == 0 && it.data?.list != null) {
                    if (it.data!!.list!!.isNotEmpty()) {
                        Logger.debug(TAG, "loadMaterialScene it.data:" + it.data)
                        // The page field is checked when the response arrives, so a refresh clears
                        // stale scenes before adding the new ones.
                        if (page == 1) sceneList.clear()
                        sceneList.addAll(it.data!!.list!!)
                    } else {
                        page = -1
                    }
                } else {
                    // A non-zero code or a null list also sets page to -1.
                    page = -1
                }
                itemCountLive.value = sceneList.size
            }
    }

    /**
     * Sets the name on the first matching item whose name differs and returns that item's index.
     * It returns -1 when no id matches or the name is unchanged. For example, with ids [a, b, c],
     * renaming c returns 2.
     */
    fun updateSceneName(id: String, name: String): Int {
        var position = 0
        for (materialSceneListInfo in sceneList) {
            if (materialSceneListInfo.a_id == id) {
                if (materialSceneListInfo.a_name.isNullOrEmpty() ||
                    materialSceneListInfo.a_name != name) {
                    materialSceneListInfo.a_name = name
                    return position
                }
            }
            ++ position
        }
        return -1
    }
}
