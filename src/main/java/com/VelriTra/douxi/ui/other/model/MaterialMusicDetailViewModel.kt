/*
 * Backs a detail screen for one music material. loadData fetches the item for the current user and
 * the chosen type, fills musicInfo and tagData, keeps the audio URL and pushes the author status
 * into saveResult. downloadSound passes that URL and a cache path to the resource manager, and
 * plays the file when the resource manager emits. So loadData must run first, because it sets both
 * url and player. saveChanges posts edits and reports the server code through authorStatus, and
 * the notify methods only fire one-shot events for the view.
 */
package com.VelriTra.douxi.ui.other.model

import android.app.Application
import android.content.Context
import android.databinding.ObservableField
import android.media.MediaPlayer
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.other.api.DetailAilTag
import com.VelriTra.douxi.core.other.api.MaterialMusicDetailChangeParam
import com.VelriTra.douxi.core.other.api.MaterialOneMusicInfo
import com.VelriTra.douxi.core.resource.ResourceManagerImpl
import com.VelriTra.douxi.ui.helper.MediaPlayerManager
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ToastHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MaterialMusicDetailViewModel(
    val context: Context,
    val application: Application
) {

    var player: MediaPlayerManager? = null

    companion object {
        private const val TAG = "MaterialDetailMusicViewModel"
    }

    var musicInfo = ObservableField<MaterialOneMusicInfo>()
    var tagData = SingleLiveEvent<DetailAilTag>()

    var downloadEvent = SingleLiveEvent<Void>()
    var playEvent = SingleLiveEvent<Void>()
    var stopEvent = SingleLiveEvent<Void>()
    var finishEvent = SingleLiveEvent<Void>()
    var authorStatus = SingleLiveEvent<Int>()
    var saveResult = SingleLiveEvent<Int>()

    var type = 1
    var url: String? = ""
    /**
     * play sets this to false and pause sets it back to true; completion leaves it unchanged.
     */
    var playing = true
    /**
     * Set to 0 when play starts, 2 after pause and -1 when the player reports completion.
     */
    var playState = SingleLiveEvent<Int>()

    fun loadData(id: String?) {
        // The player is fetched here rather than at construction, so play, pause and stop do
        // nothing until loadData has run.
        player = MediaPlayerManager.getInstance()

        ApiClient.getApiService().getOwnMusicItem(getUserId(), type, id).wrapRequest()
            .observeOn(AndroidSchedulers.mainThread()).subscribe { datas ->
                if (datas.code == 0 && datas.data != null) {
                    musicInfo.set(datas.data!!.music)
                    Logger.d(TAG, "initData materialOneMusicInfo:" + musicInfo.get())
                    tagData.value = datas.data!!.tag
                    // Kept for downloadSound, which builds the cache file name from this URL.
                    url = datas.data!!.music.a_url
                    saveResult.value = datas.data!!.music.a_authorStatus
                    Logger.d(TAG, "initData urlStr:$url")
                }
            }
    }

    fun saveChanges(param: MaterialMusicDetailChangeParam) {
        Logger.d(TAG, "saveData param:$param")
        ApiClient.getApiService().saveMusicResource(param).wrapRequest()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { datas ->
                authorStatus.value = datas.code
                ToastHelper.getInstance(context).showText(datas.msg)
            }
    }

    fun downloadSound() {
        val urlTemp = url
        val fileName = FileUtils2.getFileName(urlTemp)
        // The target path is the audio cache directory joined with the file name taken from the
        // URL.
        val path = Paths.AUDIO_CACHE_DIR + fileName
        Logger.d(TAG, "downLoadSound urlTemp:$urlTemp path:$path")
        ResourceManagerImpl.getInstance(application).updateName(urlTemp, path).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe {
            play(path)
        }
    }

    fun play(path: String) {
        playState.value = 0
        playing = false

        // The listener is set again on every play, so it always reports for the latest playback.
        player?.setOnCompletionListener(MediaPlayer.OnCompletionListener {
            playState.value = -1
        })
        player?.play(path)
    }

    fun pause() {
        playing = true
        playState.value = 2
        player?.stop()
    }

    fun stop() {
        player?.stop()
        player?.release()
    }

    fun notifyDownload() {
        downloadEvent.call()
    }

    fun notifyPlay() {
        playEvent.call()
    }

    fun notifyStop() {
        stopEvent.call()
    }

    fun notifyFinish() {
        finishEvent.call()
    }
}
