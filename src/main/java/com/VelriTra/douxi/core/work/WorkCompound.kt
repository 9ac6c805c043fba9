/*
 * Declares the contract of a single work that ties playback, editors, reactive state streams and
 * persistence together. Playback is driven by start, pause and release, and its state can be read
 * both as plain properties and as RxJava Flowable streams. Editing goes through the script, audio
 * and role editors and the PlayQueue. Saving, uploading and removal return their results as
 * Flowables. The companion holds one logger and a registry of open instances.
 */
package com.VelriTra.douxi.core.work

import android.arch.lifecycle.Observer
import android.support.v7.app.AppCompatActivity

import com.VelriTra.douxi.core.work.api.CustomScriptLoadResult
import com.VelriTra.douxi.core.work.audio.AudioEditor
import com.VelriTra.douxi.core.work.editor.TimeLineController
import com.VelriTra.douxi.core.work.scene.SceneResourceService
import com.VelriTra.douxi.core.work.preview.ImageWork
import com.VelriTra.douxi.core.work.product.PlayContent
import com.VelriTra.douxi.core.work.role.RoleEditor
import com.VelriTra.douxi.core.work.script.ScriptContent
import com.VelriTra.douxi.core.work.script.ScriptEditor

import android.app.Application
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.work.api.UploadScriptResult
import io.reactivex.Flowable
import org.jetbrains.anko.AnkoLogger

interface WorkCompound {
    val controller: WorkData
    val source: String
    fun reset()
    fun setName(name: String)
    fun getName(): String?
    fun getKey(): String
    /**
     * Nullable, so callers must handle the case where no content is current.
     */
    val currentContent: PlayContent?
    fun getRenderer(): SceneResourceService
    fun getPlayer(): TimeLineController
    fun getControlManager(): ImageWork
    fun observePlaying(): Flowable<Boolean>
    val isReady: Boolean
    fun start()
    fun pause()
    val isPlaying: Boolean
    fun release()
    val count: Int
    val index: Int
    val duration: Int
    /**
     * Position is a Long while duration is an Int, so comparisons between them widen duration.
     */
    val position: Long
    fun getVolume(): Int
    /**
     * Observers take Any?, so each one must accept null values.
     */
    fun addObserver(observer: Observer<Any?>)
    fun bindActivity(activity: AppCompatActivity, observer: Observer<Any?>)
    val status: Flowable<String>
    val error: Flowable<String>
    fun observeProgress(): Flowable<Int>
    val loading: Flowable<Boolean>
    fun observeBuffering(): Flowable<Boolean>
    fun observeFinished(): Flowable<Boolean>
    fun observeActive(): Flowable<Boolean>
    fun loadScript(script: ScriptContent)
    fun loadCustomScript(data: String): Flowable<CustomScriptLoadResult>
    val script: ScriptEditor
    val audio: AudioEditor
    val dataStore: RoleEditor
    /**
     * Accepts null content, and the resulting URL arrives asynchronously on the returned stream.
     */
    fun resolveUrl(content: PlayContent?): Flowable<String>
    fun fetchUrl(url: String): Flowable<String>
    val queue: PlayQueue

    val title: Flowable<String>
    /**
     * Each of these streams is selected by an Int id.
     */
    fun observeEnabled(id: Int): Flowable<Boolean>
    fun observeVisible(id: Int): Flowable<Boolean>
    fun observeLocked(id: Int): Flowable<Boolean>
    fun observeSelected(id: Int): Flowable<Boolean>
    fun observeText(id: Int): Flowable<String>
    fun isValidName(name: String?): Boolean

    val application: Application
    val workData: WorkData
    val workId: Long
    /** The script's server id once it is saved; uploads then start at the product. */
    val label: String?
    val isInitialized: Boolean
    val cache: ImageWork
    fun removeObserver(observer: Observer<Any?>)
    fun createDefaultTitle()
    fun analyze(): Flowable<Boolean>
    fun loadProductJson(): Flowable<String>
    fun loadProductJsonByIndex(index: Int): Flowable<String>
    fun observeTitle(): Flowable<String>
    /** The product's play JSON, for recording it. */
    fun observeError(): Flowable<String>
    fun observeFlag(flag: Int): Flowable<Boolean>
    fun uploadScriptJson(): Flowable<String>
    /**
     * The result is a BaseResult wrapped around UploadScriptResult.
     */
    fun uploadScript(url: String): Flowable<BaseResult<UploadScriptResult>>
    fun saveScriptToDraft(): Flowable<Boolean>
    fun saveToDraft(): Flowable<Boolean>
    fun saveState(status: Int): Flowable<Boolean>
    fun saveTotalTime(totalTime: Int): Flowable<Boolean>
    fun removeWork(): Flowable<Int>
    fun markFailed()
    fun postEvent(code: Int)

    companion object {
        // One logger for the whole interface, created with the tag WorkCompound.
        val TAG = AnkoLogger("WorkCompound")

        /** Open works by their row id. */
        val instances = HashMap<Long, WorkCompound>()
    }
}
