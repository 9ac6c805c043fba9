/*
 * Prepares script data for a process view. loadScript copies the content and title of the script
 * held by workCompound, and notifyCompleted sends a one-shot completion signal.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import android.databinding.ObservableField
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.core.work.script.ScriptContent
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

class ProcessViewModel(application: Application) : BaseWorkViewModel(application), AnkoLogger {
    /**
     * Reading this before loadScript has run throws UninitializedPropertyAccessException.
     */
    lateinit var scriptContent: ScriptContent

    val title = ObservableField<String>()

    val completeEvent = SingleLiveEvent<Void>()

    fun loadScript() {
        scriptContent = workCompound.script.getScriptContent()
        info("scriptContent : $scriptContent")

        val title = workCompound.script.getTitle()

        // A null or empty title is replaced by a fixed placeholder text.
        if (title.isNullOrEmpty()) {
            this.title.set("标题为空")
        } else {
            this.title.set(title)
        }
    }

    fun notifyCompleted() {
        completeEvent.call()
    }
}
