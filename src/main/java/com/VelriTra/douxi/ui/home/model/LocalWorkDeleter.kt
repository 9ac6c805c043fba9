/*
 * Deletes the local work row looked up by the applied id, as a map step in RxJava chains. It
 * returns true whether or not a row existed.
 */
package com.VelriTra.douxi.ui.home.model

import com.VelriTra.douxi.VelriTraApp
import com.VelriTra.douxi.base.db.AppDatabase
import io.reactivex.functions.Function

internal class LocalWorkDeleter : Function<Long, Boolean> {

    @Throws(Exception::class)
    override fun apply(id: Long): Boolean {
        return deleteLocal(id)
    }

    private fun deleteLocal(id: Long): Boolean {
        val workData = AppDatabase.getDatabase(VelriTraApp.application)?.workDao()?.getWorkById(id)
        if (workData != null) {
            AppDatabase.getDatabase(VelriTraApp.application)?.workDao()?.deleteWork(workData)
        }
        return true
    }

    companion object {
        val instance = LocalWorkDeleter()
    }
}
