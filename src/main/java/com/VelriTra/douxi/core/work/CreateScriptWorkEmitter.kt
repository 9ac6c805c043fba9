package com.VelriTra.douxi.core.work

import android.app.Application
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import org.jetbrains.anko.c

internal class CreateScriptWorkEmitter constructor(
    private val application: Application,
    private val scriptId: String
) : ObservableOnSubscribe<Work> {

    @Throws(Exception::class)
    override fun subscribe(it: ObservableEmitter<Work>) {
        val workCompound = WorkCompound(application, scriptId)
        WorkCompound.TAG.c("createInstanceByScript workId: ${workCompound.position} thread: ${Thread.currentThread().name}")
        // The work is stored in instances before onNext, so subscribers can look it up by
        // position. This stream emits once without completing.
        WorkCompound.instances.put(workCompound.position, workCompound)
        it.onNext(workCompound)
    }
}
