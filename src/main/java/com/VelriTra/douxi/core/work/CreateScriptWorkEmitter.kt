package com.VelriTra.douxi.core.work

import android.app.Application
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import org.jetbrains.anko.info

internal class CreateScriptWorkEmitter constructor(
    private val application: Application,
    private val scriptId: String
) : ObservableOnSubscribe<WorkCompound> {

    @Throws(Exception::class)
    override fun subscribe(it: ObservableEmitter<WorkCompound>) {
        val workCompound = WorkCompound(application, scriptId)
        WorkCompound.TAG.info("createInstanceByScript workId: ${workCompound.position} thread: ${Thread.currentThread().name}")
        // The work is stored in instances before onNext, so subscribers can look it up by
        // position. This stream emits once and then completes.
        WorkCompound.instances.put(workCompound.position, workCompound)
        it.onNext(workCompound)
        it.onComplete()
    }
}
