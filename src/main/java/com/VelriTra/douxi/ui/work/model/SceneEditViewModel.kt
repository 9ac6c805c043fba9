/*
 * Edits one scene of the work's script. selectScene binds a SceneEditor by index and must come
 * before any dialog move, removal or time change, each of which is handed straight to that editor.
 * Scene time options come from the server config under "sceneTime" and are cached for the life of
 * the view model. The fire methods only raise single-shot events for the screen to observe.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.api.wrapConfigResult
import com.VelriTra.douxi.core.other.ConfigInfo
import com.VelriTra.douxi.core.work.script.SceneEditor
import com.VelriTra.douxi.core.work.script.ScriptDialog
import com.VelriTra.douxi.core.work.script.ScriptScene
import com.VelriTra.douxi.utils.ToastHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.jetbrains.anko.AnkoLogger

class SceneEditViewModel(context: Application) : BaseWorkViewModel(context), AnkoLogger {

    var sceneIndex = 0

    val updateEvent = SingleLiveEvent<Void>()

    val sceneEvent = SingleLiveEvent<Void>()

    val dialogEvent = SingleLiveEvent<Void>()

    lateinit var sceneEditor: SceneEditor

    lateinit var scene: ScriptScene

    var sceneTimes = SingleLiveEvent<List<ConfigInfo>>()

    var cachedTimes: List<ConfigInfo>? = null

    fun selectScene(sceneIndex: Int) {
        this.sceneIndex = sceneIndex
        // Throws if the script has no editor for this index. The scene is taken from that same
        // editor, so both fields refer to one scene.
        sceneEditor = workCompound.script.getSceneEditor(sceneIndex)!!
        scene = sceneEditor.getScene()
    }

    fun moveUpDialog(dialog: ScriptDialog) {
        sceneEditor.moveUpDialog(dialog)
    }

    fun moveDownDialog(dialog: ScriptDialog) {
        sceneEditor.moveDownDialog(dialog)
    }

    fun removeDialog(dialog: ScriptDialog) {
        sceneEditor.removeDialog(dialog)
    }

    /**
     * Positions are indexes in the scene's dialog list and are passed to swapDialogs unchanged.
     */
    fun moveDialog(fromPosition: Int, toPosition: Int) {
        sceneEditor.swapDialogs(fromPosition, toPosition)
    }

    fun notifySceneChanged() {
        sceneEditor.getScene().notifyChange()
    }

    fun fireUpdate() {
        updateEvent.call()
    }

    fun fireSceneEvent() {
        sceneEvent.call()
    }

    fun fireDialogEvent() {
        dialogEvent.call()
    }

    fun setSceneTime(time: String) {
        sceneEditor.setTimes(time)
    }

    fun loadTimes() {
        // Only the first call goes to the server, and later calls replay the cached list. A failed
        // or empty response leaves the cache null, so the next call tries again.
        if (null == cachedTimes) {
            ApiClient.getApiService().getConfigItems("sceneTime").wrapConfigResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Any> {
                    override fun accept(t: Any?) {
                        // observeOn puts this callback on the Android main thread. An empty list
                        // is neither cached nor published, and a nonzero code shows the server's
                        // message as a toast.
                        val result = t as BaseResult<List<ConfigInfo>>
                        when (result.code) {
                            0 -> result.data?.let { data ->
                                if (data.isNotEmpty()) {
                                    cachedTimes = data
                                    sceneTimes.setValue(cachedTimes)
                                }
                            }
                            else -> {
                                ToastHelper.getInstance(getApplication()).showText(result.msg)
                            }
                        }
                    }
                })
        } else {
            sceneTimes.setValue(cachedTimes)
        }
    }
}
