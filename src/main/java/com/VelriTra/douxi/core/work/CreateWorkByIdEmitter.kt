/*
 * Rebuilds a WorkCompound from an existing work id on each subscription, stores it in
 * WorkCompound.instances under its position, and emits it as a single item before completing.
 */
package com.VelriTra.douxi.core.work

import android.app.Application
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import org.jetbrains.anko.info

internal class CreateWorkByIdEmitter constructor(
    private val application: Application,
    private val workId: Long
) : ObservableOnSubscribe<WorkCompound> {

    @Throws(Exception::class)
    override fun subscribe(it: ObservableEmitter<WorkCompound>) {
        val workCompound = WorkCompound(application, workId)
        WorkCompound.TAG.info("createInstanceByWorkId workId: ${workCompound.position} thread: ${Thread.currentThread().name}")
        WorkCompound.instances.put(workCompound.position, workCompound)
        it.onNext(workCompound)
        it.onComplete()
    }
}
