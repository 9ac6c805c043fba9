/*
 * Base screen that obtains a WorkCompound chosen by intent extras and hands it to subclasses.
 * onCreate tries sources in order: a cached compound for a non-negative work id, then a fresh one
 * for that id, then one built from video and audio paths, then one from a script path, and finally
 * a new empty one when creation is allowed. If none of these applies, the screen finishes. Every
 * path ends in attachWorkCompound, which stores the compound, binds the finish observer and calls
 * onWorkCompoundReady.
 */
package com.VelriTra.douxi.ui.work.activity

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.annotation.CallSuper
import com.VelriTra.base.utils.RxUtil
import com.VelriTra.douxi.base.activity.BaseToolbarActivity
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.core.work.WorkCompound2
import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Consumer
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

open class BaseWorkActivity : BaseToolbarActivity(), AnkoLogger  {
    /**
     * -1 marks that no work id was passed, and any value of 0 or more selects the id-based branch.
     */
    protected var workId: Long = -1
    protected lateinit var workCompound: WorkCompound
    private var finishObserver: Observer<Any?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        workId = intent.getLongExtra("KEY_WORK_ID", -1)
        val canCreate = intent.getBooleanExtra("KEY_WORK_COMPOUND_CREATE", false)
        info("onCreate workId: $workId canCreate: $canCreate")
        if (workId >= 0) {
            val compound = WorkCompound2.getInstance(workId)
            if (compound == null) {
                WorkCompound2.createForWork(application, workId)
                        .subscribe(Consumer {
                            attachWorkCompound(it)
                        })
            } else {
                // Posting defers the attach until onCreate returns, so finishObserver is already
                // set when bindActivity runs; a direct call here would find it null and skip the
                // binding.
                RxUtil.postOnMainThread(Runnable {
                    attachWorkCompound(compound)
                })
            }
        } else {
            // Without a work id the compound is built from the intent extras
            val scriptPath = intent.getStringExtra("KEY_SCRIPT_PATH")
            val videoPath = intent.getStringExtra("KEY_WORK_PRODUCT_CHANGE")
            val audioPath = intent.getStringExtra("KEY_WORK_PRODUCT_CHANGE_SCRIPTE")
            // A video path takes priority over a script path, and when it is present the audio
            // path extra must be present too.
            if (!videoPath.isNullOrBlank()) {
                WorkCompound2.createFromPaths(application, videoPath!!, audioPath!!)
                        .subscribe(Consumer {
                            attachWorkCompound(it)
                        })
            } else {
                Logger.debug("", "onCreate scriptPath: $scriptPath")
                if (!scriptPath.isNullOrBlank()) {
                    WorkCompound2.createFromScript(application, scriptPath!!)
                            .subscribe(Consumer {
                                attachWorkCompound(it)
                            })
                } else {
                    if (canCreate) {
                        // Subclass hook that runs just before the empty compound is created.
                        onCompoundCreate()
                        WorkCompound2.create2(application)
                                .subscribe(Consumer {
                                    attachWorkCompound(it)
                                })
                    } else {
                        finish()
                    }
                }
            }
        }


        // Closes the screen when the compound sends its finish event
        finishObserver = Observer{
            info("onCreateByWorkCompound receive finish event")
            finish()
        }
    }

    protected fun refreshWork() {
        workCompound.pause()
    }

     override fun onDestroy() {
        super.onDestroy()

        // The compound stays uninitialized if the screen finished early or no compound arrived
        // before it was destroyed, and reading it then would throw.
        if (this::workCompound.isInitialized) {
            finishObserver?.let { workCompound.removeObserver(it) }
        }
    }

    @CallSuper
    open fun attachWorkCompound(workCompound: WorkCompound) {
        this.workCompound = workCompound
        finishObserver?.let { workCompound.bindActivity(this, it) }
        onWorkCompoundReady(workCompound)
    }

    /**
     * Subclass hook that runs once the compound is attached; empty by default.
     */
    open fun onWorkCompoundReady(workCompound: WorkCompound) {
    }

    open fun onCompoundCreate() {
    }
}
