/*
 * Holds bound UI state for a keyboard tips view: a title text, a visibility flag that starts as
 * true, and a one-shot dismissEvent that the view observes to close itself.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import android.databinding.ObservableField
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import org.jetbrains.anko.AnkoLogger

class KeyBoardTipsFragmentViewModel(context: Application) : BaseWorkViewModel(context), AnkoLogger {
    val context = context
    val dismissEvent = SingleLiveEvent<Void>()
    val title = ObservableField<String>()
    public var visible = ObservableField<Boolean>(true)


    fun setTitle(title: String) {
        this.title.set(title)
    }
    fun setVisible(value :Boolean){
        visible.set(value)
    }

    fun dismiss() {
        dismissEvent.call()
    }
}
