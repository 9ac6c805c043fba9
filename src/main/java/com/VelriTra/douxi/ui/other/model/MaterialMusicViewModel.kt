/*
 * Pages through the current user's music list from the API and keeps the loaded items in an
 * observable list for binding. refresh restarts at page 1 and loadMore steps page forward, and
 * both go through loadMusicPage. Each response is handled on the main thread: page 1 replaces the
 * list, later pages append, and an empty list or non-zero code sets page to -1. After every
 * response, itemCountLive emits the list size, and updateMusicName renames a loaded item in place.
 */
package com.VelriTra.douxi.ui.other.model

import android.databinding.ObservableArrayList
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.other.api.MaterialMusicListInfo
import com.VelriTra.douxi.utils.Logger
import io.reactivex.android.schedulers.AndroidSchedulers

class MaterialMusicViewModel {

    companion object {
        private const val TAG = "MaterialMusicViewModel"
    }

    var musicList = ObservableArrayList<MaterialMusicListInfo>()
    var page = 1
    var itemCountLive: SingleLiveEvent<Int> = SingleLiveEvent()

    fun refresh() {
        page = 1
        loadMusicPage(page)
    }

    fun loadMore() {
        page ++
        loadMusicPage(page)
    }

    private fun loadMusicPage(pnNum: Int) {
        Logger.debug(TAG, "loadMaterialMusic enter")
        ApiClient.getApiService().getMyMusicList(getUserId(), pnNum, null).wrapRequest()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Logger.debug(TAG, "loadMaterialMusic it.code:" + it.code)
                if (it.code == 0 && it.data?.list != null) {
                    if (it.data!!.list!!.isNotEmpty()) {
                        Logger.debug(TAG, "loadMaterialMusic it.data:" + it.data)
                        // This reads the page field when the response arrives, not pnNum, so a
                        // refresh replaces old items instead of adding to them.
                        if (page == 1) musicList.clear()
                        musicList.addAll(it.data!!.list!!)
                    } else {
                        // -1 records that no more items came back.
                        page = -1
                    }
                } else {
                    page = -1
                }
                itemCountLive.value = musicList.size
            }
    }

    /**
     * Returns the index of the first item with this id whose name was empty or different, after
     * renaming it. It returns -1 if no item matches or the name is already equal. For example,
     * with ids [x, y], renaming y returns 1.
     */
    fun updateMusicName(id: String, name: String): Int {
        var position = 0
        for (materialSceneListInfo in musicList) {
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
