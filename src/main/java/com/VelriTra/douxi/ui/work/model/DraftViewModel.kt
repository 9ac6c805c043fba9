/*
 * Reads and deletes the current user's saved works through the app database and mirrors the result
 * in the observable drafts list. Both methods wrap one value in an Observable and run the DAO call
 * on the io scheduler. They then switch to the main thread, where drafts and the toasts are
 * changed. loadDrafts picks finished or active works by type. deleteDraft drops an item from
 * drafts only when the DAO reports at least one deleted row.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.databinding.ObservableArrayList
import android.databinding.ObservableList
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.db.AppDatabase
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.work.WorkData
import com.VelriTra.douxi.databinding.FragDraftBinding
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ToastHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

class DraftViewModel(context: Application) : AndroidViewModel(context), AnkoLogger {

    val appContext = context

    /**
     * The list is changed only in the main-thread subscribers below, after the database work has
     * finished.
     */
    val drafts: ObservableList<WorkData> = ObservableArrayList()

    fun loadDrafts(type: Int, viewDataBinding: FragDraftBinding) {
        Observable.create<Int> { emitter ->
            info("start load type : $type")
            emitter.onNext(type)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).map {
            val context = getApplication<Application>()
            val database = AppDatabase.getDatabase(context)
            // A type of 1 selects finished works, and any other value selects active works for the
            // same user id.
            if (type == 1) {
                database?.workDao()?.getFinishedWorks(getUserId())
            } else {
                database?.workDao()?.getActiveWorks(getUserId())
            }
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Logger.debug("DraftViewModel", "loadData it:$it")
                if (it != null) {
                    // The whole list is cleared and refilled, so each load fully replaces the
                    // earlier contents.
                    drafts.clear()
                    drafts.addAll(it)
                }
            }
    }

    fun deleteDraft(workData: WorkData, viewDataBinding: FragDraftBinding) {
        Observable.create<WorkData> { emitter ->
            info("start load type : $workData")
            emitter.onNext(workData)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io()).map {
            val context = getApplication<Application>()
            val database = AppDatabase.getDatabase(context)
            // The DAO's return value, a count compared with zero below, travels to the main thread
            // as it.
            database?.workDao()?.deleteWork(workData)
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it != null) {
                    // A count above zero removes the item and shows the success toast. Zero shows
                    // the failure toast and leaves drafts unchanged.
                    if (it > 0) {
                        drafts.remove(workData)
                        ToastHelper.getInstance(appContext).showResId(R.string.dx_delete_success)
                    } else {
                        ToastHelper.getInstance(appContext).showResId(R.string.dx_delete_failed)
                    }
                }
            }
    }

}
