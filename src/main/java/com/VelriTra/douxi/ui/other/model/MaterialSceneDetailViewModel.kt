/*
 * Backs a detail screen for one scene material, with no playback. loadData fetches the scene for
 * the current user and the chosen type, sets sceneInfo and tagData, and pushes the scene's author
 * status into saveResult. saveChanges posts edits on the io scheduler, publishes the server code
 * through authorStatus and shows the server message.
 */
package com.VelriTra.douxi.ui.other.model

import android.content.Context
import android.databinding.ObservableField
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.other.api.DetailAilTag
import com.VelriTra.douxi.core.other.api.MaterialOneSceneInfo
import com.VelriTra.douxi.core.other.api.MaterialSceneDetailChangeParam
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ToastHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MaterialSceneDetailViewModel(
    val context: Context
) {

    companion object {
        private const val TAG = "MaterialDetailSceneViewModel"
    }

    var sceneInfo = ObservableField<MaterialOneSceneInfo>()
    var tagData = SingleLiveEvent<DetailAilTag>()
    var refreshEvent = SingleLiveEvent<Void>()

    /**
     * Sent with every load request, so it must be set before loadData.
     */
    var type = 1

    var authorStatus = SingleLiveEvent<Int>()
    var saveResult = SingleLiveEvent<Int>()

    fun loadData(id: String?) {
        ApiClient.getApiService().getOwnSceneList(getUserId(), type, id).wrapRequest()
            .observeOn(AndroidSchedulers.mainThread()).subscribe { datas ->
                if (datas.code == 0 && datas.data != null) {
                    sceneInfo.set(datas.data!!.scene)
                    Logger.d(TAG, "initData materialOneSceneInfo:" + sceneInfo.get())
                    tagData.value = datas.data!!.tag
                    saveResult.value = datas.data!!.scene.a_authorStatus
                }
            }
    }

    fun saveChanges(param: MaterialSceneDetailChangeParam) {
        Logger.d(TAG, "saveData param:$param")
        ApiClient.getApiService().saveSceneResource(param)
            .wrapRequest().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { datas ->
                authorStatus.value = datas.code
                ToastHelper.getInstance(context).showText(datas.msg)
            }
    }

    fun notifyRefresh() {
        refreshEvent.call()
    }
}
