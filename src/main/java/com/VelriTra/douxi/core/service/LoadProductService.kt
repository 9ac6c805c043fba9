/*
 * Loads a work item by id and follows it until it finishes, posting WorkStateEvent with state -1
 * from its error handlers. onStartCommand reads the id, and loadWork either reuses the
 * WorkCompound2 instance or creates one asynchronously before calling processWork. processWork
 * waits on observeFinished when the work has a label or source. Otherwise it feeds the title
 * stream into ProductCodeConsumer, which fetches a URL and, on one specific reply, waits for
 * completion.
 */
package com.VelriTra.douxi.core.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.core.work.WorkCompound2
import com.VelriTra.douxi.ui.work.event.WorkStateEvent
import com.VelriTra.douxi.ui.work.manager.WorkEventManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class LoadProductService:Service() {

    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.run {
            // The -1 default means a missing extra, zero or any negative id starts nothing, so an
            // intent without WORK_ID_EXTRA skips loadWork.
            val id = getLongExtra(WORK_ID_EXTRA, -1);
            if (id > 0) {
                loadWork(id);
            }
        }
        return START_STICKY_COMPATIBILITY
    }

    fun loadWork(id: Long) {
        var workCompound = WorkCompound2.getInstance(id);
        if (workCompound == null) {
            // processWork runs only in the success callback, and a failed creation goes to
            // WorkLoadErrorConsumer.
            WorkCompound2.createForWork(getApplication(), id).subscribe(Consumer {
                workCompound = it
                processWork(id, workCompound!!)
            }, WorkLoadErrorConsumer(id));
        }else{
            processWork(id, workCompound!!)
        }
    }

    fun processWork(
        id: Long,
        workCompound: WorkCompound
    ) {
        var label = workCompound.label;
        // The label check uses isNullOrEmpty and the source check uses isNullOrBlank, so a label
        // of " " counts as present but a source of " " does not. The title path runs only when
        // neither is present.
        if (!label.isNullOrEmpty() || !workCompound.source.isNullOrBlank()) {
            workCompound.observeFinished().subscribe(Consumer { },
                WorkLoadErrorConsumer(id)
            )
        }else{
            workCompound.observeTitle().observeOn(AndroidSchedulers.mainThread()).subscribe(
                ProductCodeConsumer(workCompound, id),ProductWorkErrorConsumer(id)
            )
        }
    }

    private class ProductCodeConsumer(
        val workCompound:WorkCompound,
        val id: Long
    ) :
        Consumer<String> {
        override fun accept(t: String?) {
            // A title of "10001" skips fetching, and any other title is passed to fetchUrl.
            if (t != "10001") {
                workCompound.fetchUrl(t!!).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                    // Only the reply "10003" goes on to observe completion, and any other reply
                    // ends here without posting an event.
                    if (it == "10003") {
                        workCompound.observeFinished().observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer { }, Consumer {
                                //异常
                                WorkEventManager.getInstance().post(WorkStateEvent(id, -1));
                            })
                    }
                }, Consumer {
                    //异常
                    WorkEventManager.getInstance().post(WorkStateEvent(id, -1));
                });
            }
        }
    }

    private class ProductWorkErrorConsumer(val id: Long) : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            WorkEventManager.getInstance().post(WorkStateEvent(id, -1));
        }
    }

    private class WorkLoadErrorConsumer(val id: Long) : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            WorkEventManager.getInstance().post(WorkStateEvent(id, -1));
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    companion object {
        /**
         * onStartCommand reads this with getLongExtra, so callers must put a Long; another type
         * falls back to -1.
         */
        const val WORK_ID_EXTRA = "VALUE_LOAD_SERVICE_WORKID"
    }
}
