/*
 * Open base for work view models that holds a WorkCompound, which must be assigned before anything
 * reads it.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import com.VelriTra.douxi.core.work.WorkCompound
import org.jetbrains.anko.AnkoLogger

open class BaseWorkViewModel(context: Application) : AndroidViewModel(context), AnkoLogger {

    lateinit var workCompound: WorkCompound
}
