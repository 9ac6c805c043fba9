/*
 * Holds the mutable state of one preload job: the id it is keyed by, an optional url to fetch
 * product data from, the parsed product, a state code, and the subscription that cancellation
 * disposes.
 */
package com.VelriTra.douxi.core.resource.marker

import com.VelriTra.douxi.core.product.Product
import io.reactivex.disposables.Disposable

class PreLoadDataInfo {
    var url : String?
    var product : Product?
    var homeProId : String

    /**
     * 任务状态
     * - STATE_CANCELLED: 已取消
     */
    var state: Int

    /** 当前的 RxJava 订阅，用于取消操作 */
    var disposable: Disposable?

    constructor(
        homeProId: String,
        url: String?,
        product: Product?,
        state: Int,
        disposable: Disposable?
    ) {
        this.homeProId = homeProId
        this.url = url
        this.product = product
        this.state = state
        this.disposable = disposable
    }

    companion object {
        const val STATE_PENDING = 0
        const val STATE_ACTIVE = 1
        /**
         * Only this negative code is checked by the queue to mean a job must stop.
         */
        const val STATE_CANCELLED = -1
    }
}
