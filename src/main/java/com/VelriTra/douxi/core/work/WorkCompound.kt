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

import io.reactivex.j

interface WorkCompound {
    val controller: WorkData
    val source: String
    fun reset()
    fun setName(name: String)
    /**
     * Nullable, so callers must handle a missing name.
     */
    fun getName(): String?
    fun getKey(): String
    /**
     * Nullable; callers must handle the case of no current content.
     */
    fun getCurrentContent(): PlayContent?
    fun getRenderer(): SceneResourceService
    fun getPlayer(): TimeLineController
    fun getControlManager(): ImageWork
    fun observePlaying(): j<Boolean>
    fun isReady(): Boolean
    fun start()
    fun pause()
    val isPlaying: Boolean
    fun release()
    val count: Int
    val index: Int
    val duration: Int
    fun getPosition(): Long
    fun getVolume(): Int
    fun addObserver(observer: Observer<Any?>)
    /**
     * Unlike addObserver, this also requires an AppCompatActivity alongside the observer.
     */
    fun bindActivity(activity: AppCompatActivity, observer: Observer<Any?>)
    val status: j<String>
    val error: j<String>
    fun observeProgress(): j<Int>
    val loading: j<Boolean>
    fun observeBuffering(): j<Boolean>
    fun observeFinished(): j<Boolean>
    fun observeActive(): j<Boolean>
    fun loadScript(script: ScriptContent)
    fun loadCustomScript(data: String): j<CustomScriptLoadResult>
    val script: ScriptEditor
    val audio: AudioEditor
    val dataStore: RoleEditor
    /**
     * Content is nullable, so implementations must accept null content.
     */
    fun resolveUrl(content: PlayContent?): j<String>
    fun fetchUrl(url: String): j<String>
    val queue: PlayQueue

    val title: j<String>
    /**
     * Each id-keyed observer takes a plain Int with no declared range.
     */
    fun observeEnabled(id: Int): j<Boolean>
    fun observeVisible(id: Int): j<Boolean>
    fun observeLocked(id: Int): j<Boolean>
    fun observeSelected(id: Int): j<Boolean>
    fun observeText(id: Int): j<String>
    /**
     * Null is an accepted argument, so a missing name can be passed directly.
     */
    fun isValidName(name: String?): Boolean

}
