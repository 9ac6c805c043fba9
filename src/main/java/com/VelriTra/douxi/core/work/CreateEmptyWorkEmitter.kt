/*
 * Creates a blank WorkCompound on subscription, stores it in the shared WorkCompound.instances map
 * by its position, then emits it once and completes.
 */
package com.VelriTra.douxi.core.work

import android.app.Application
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import org.jetbrains.anko.info

internal class CreateEmptyWorkEmitter constructor(
    private val application: Application
) : ObservableOnSubscribe<WorkCompound> {

    @Throws(Exception::class)
    override fun subscribe(it: ObservableEmitter<WorkCompound>) {
        val workCompound = WorkCompound(application)
        WorkCompound.TAG.info("createEmptyInstance workId: ${workCompound.position}  thread: ${Thread.currentThread().name}")
        // Storing it before onNext means any downstream step can already look the work up by
        // position.
        WorkCompound.instances.put(workCompound.position, workCompound)
        it.onNext(workCompound)
        it.onComplete()
    }
}
