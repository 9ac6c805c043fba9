/*
 * Maps an upload reply to the uploaded file's url. Only a non-null data is checked, not the code.
 * When data is present, it posts state 4 for the work on the UI dispatcher and emits the url of
 * the first info item. With null data, it calls markFailed and emits the string "10001".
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

internal class UploadUrlMapper(
    private val workCompound: WorkCompound
) : Function<BaseResult<UploadResourceResult>, Observable<String>> {

    @Throws(Exception::class)
    override fun apply(it: BaseResult<UploadResourceResult>): Observable<String> {
        val data = it.data
        return if (data != null) {
            val item = data.info[0]
            launch(UI) {
                WorkEventManager.getInstance().post(WorkStateEvent(workCompound.workData.rowId, 4))
            }
            Observable.just(item.url)
        } else {
            workCompound.markFailed()
            Observable.just("10001")
        }
    }
}
