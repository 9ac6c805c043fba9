package com.VelriTra.douxi.core.work

import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.work.api.UploadResourceItem
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object UploadItemsMapper: Function<BaseResult<List<UploadResourceItem>>, Observable<List<String>>> {

    // 成功时返回第一项的 id 和 url，否则返回错误码
    @Throws(Exception::class)
    override fun apply(it: BaseResult<List<UploadResourceItem>>): Observable<List<String>> {
        val data = it.data
        // Success needs both code 0 and non-empty data. The two results differ in size: [id, url]
        // on success, or a single error-code string otherwise.
        return if (it.code == 0 && data != null && data.isNotEmpty()) {
            val item = data[0]
            Observable.just(listOf(item.id, item.url))
        } else {
            Observable.just(listOf("10011"))
        }
    }
}
