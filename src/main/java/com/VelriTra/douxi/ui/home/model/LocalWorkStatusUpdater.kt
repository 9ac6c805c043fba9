/*
 * Looks up the local work row by the applied id, sets its loadProductStatus to 2 and saves it, as
 * a map step in RxJava chains. The value returned is the workId given to the constructor.
 */
package com.VelriTra.douxi.ui.home.model

import com.VelriTra.douxi.VelriTraApp
import com.VelriTra.douxi.base.db.AppDatabase
import io.reactivex.functions.Function

internal class LocalWorkStatusUpdater(private val workId: Long) : Function<Long, Long> {

    @Throws(Exception::class)
    override fun apply(id: Long): Long {
        return markLocalPending(id)
    }

    private fun markLocalPending(id: Long): Long {
        val workData = AppDatabase.getDatabase(VelriTraApp.application)?.workDao()?.getWorkById(id)
        if (workData != null) {
            workData.loadProductStatus = 2
            AppDatabase.getDatabase(VelriTraApp.application)?.workDao()?.updateWork(workData)
        }
        return workId
    }
}
