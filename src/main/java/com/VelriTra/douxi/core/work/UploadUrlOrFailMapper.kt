/*
 * Works like UploadUrlMapper but reports only through events. Non-null data posts state 1 and
 * emits the first info item's url. Null data posts state -1 and emits "10001" without calling
 * markFailed, so this mapper never changes the WorkCompound.
 */
package com.VelriTra.douxi.core.work

import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.work.api.UploadResourceResult
import com.VelriTra.douxi.ui.work.event.WorkStateEvent
import com.VelriTra.douxi.ui.work.manager.WorkEventManager
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

internal class UploadUrlOrFailMapper constructor(
    private val workCompound: WorkCompound
) : Function<BaseResult<UploadResourceResult>, Observable<String>> {

    @Throws(Exception::class)
    override fun apply(it: BaseResult<UploadResourceResult>): Observable<String> {
        val data = it.data
        return if (data != null) {
            val item = data.info[0]
            // The event is queued on the UI dispatcher, so the url may be emitted before the event
            // is delivered.
            launch(UI) {
                WorkEventManager.getInstance().post(WorkStateEvent(workCompound.workData.rowId, 1))
            }
            Observable.just(item.url)
        } else {
            launch(UI) {
                WorkEventManager.getInstance().post(WorkStateEvent(workCompound.workData.rowId, -1))
            }
            Observable.just("10001")
        }
    }
}
