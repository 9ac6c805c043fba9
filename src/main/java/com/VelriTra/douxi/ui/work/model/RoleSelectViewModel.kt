/*
 * Drives a role selection dialog, passing its confirm, cancel and add-scene actions on as
 * single-shot events.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.core.work.script.ScriptContent
import com.scwang.smartrefresh.layout.util.DensityUtil
import org.jetbrains.anko.AnkoLogger

class RoleSelectViewModel(context: Application) : BaseWorkViewModel(context), AnkoLogger {
    val spacing = DensityUtil.dp2px(10f)
    val confirmEvent = SingleLiveEvent<Void>()
    val cancelEvent = SingleLiveEvent<Void>()
    lateinit var addSceneEvent: SingleLiveEvent<Void>
    lateinit var scriptContent: ScriptContent

    /**
     * Must be called before addScene or any read of scriptContent, since both lateinit properties
     * are set only here. The add-scene event is owned by the caller.
     */
    fun bindScene(addScene: SingleLiveEvent<Void>) {
        addSceneEvent = addScene
        scriptContent = workCompound.script.getScriptContent()
    }

    fun confirm() {
        confirmEvent.call()
    }

    fun cancel() {
        cancelEvent.call()
    }

    fun addScene() {
        addSceneEvent.call()
    }

    /**
     * Reads the script afresh rather than the scriptContent captured in bindScene.
     */
    fun hasRoles(): Boolean {
        return workCompound.script.getScriptContent().roles.isNotEmpty()
    }
}
