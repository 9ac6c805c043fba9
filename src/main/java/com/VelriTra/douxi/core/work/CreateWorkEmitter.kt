/*
 * Builds a WorkCompound from two string arguments with the last flag set to true, stores it in
 * WorkCompound.instances by position, and emits it once before completing; unlike the other
 * emitters it logs nothing.
 */
package com.VelriTra.douxi.core.work

import android.app.Application
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class CreateWorkEmitter constructor(
    private val application: Application,
    private val firstArg: String,
    private val secondArg: String
) : ObservableOnSubscribe<WorkCompound> {

    @Throws(Exception::class)
    override fun subscribe(it: ObservableEmitter<WorkCompound>) {
        val workCompound = WorkCompound(application, firstArg, secondArg, true)
        WorkCompound.instances.put(workCompound.position, workCompound)
        it.onNext(workCompound)
        it.onComplete()
    }
}
