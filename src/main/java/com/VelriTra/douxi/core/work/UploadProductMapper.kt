/*
 * Turns the server's reply to a product upload into a one-item Boolean stream and updates the
 * shared WorkCompound along the way. On code 0 with a non-blank playerId it saves that id, sets
 * status 2 and loadProductStatus 3, writes the row through the work DAO, posts state 5 and emits
 * true. Every other path emits false: codes 1212 and 1213 are posted as events, and any other
 * code, or code 0 without a usable playerId, calls markFailed.
 */
package com.VelriTra.douxi.core.work

import com.VelriTra.douxi.base.db.AppDatabase
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.work.api.UploadProductResult
import com.VelriTra.douxi.ui.work.event.WorkStateEvent
import com.VelriTra.douxi.ui.work.manager.WorkEventManager
import com.VelriTra.douxi.utils.Logger
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

internal class UploadProductMapper(
    private val workCompound: WorkCompound
) : Function<BaseResult<UploadProductResult>, Observable<Boolean>> {

    @Throws(Exception::class)
    override fun apply(it: BaseResult<UploadProductResult>): Observable<Boolean> {
        Logger.debug("", "===result==" + it.code + "===" + it.msg + "==" + it.data + "===")

        if (0 == it.code) {
            val data = it.data
            // Null data or a blank playerId such as "  " counts as failure even when the code is
            // 0.
            if ( data != null && !data.playerId.isBlank()) {
                workCompound.workData.productId = data.playerId
                workCompound.workData.status = 2
                workCompound.workData.loadProductStatus = 3

                val db = AppDatabase.getDatabase(workCompound.application)
                // The ?. calls skip the write if getDatabase returns null, and true is still
                // emitted.
                db?.workDao()?.updateWork(workCompound.workData)

                launch(UI) {
                    WorkEventManager.getInstance().post(WorkStateEvent(workCompound.workData.rowId, 5))
                }
                return Observable.just(true)
            } else {
                workCompound.markFailed()
                return Observable.just(false)
            }
        }
        // 1212、1213 单独通知，其余错误码标记为失败
        if (it.code == 1212 || it.code == 1213) {
            when (it.code) {
                1212 -> workCompound.postEvent(1212)
                1213 -> workCompound.postEvent(1213)
            }
        } else {
            workCompound.markFailed()
        }
        return Observable.just(false)
    }
}
