/*
 * Loads recommended users page by page into an observable list and lets the user follow or
 * unfollow them. refresh and loadNextPage set currentPage before calling loadRecommend. Its
 * main-thread handler clears the list on page 1 and appends on later pages. It sets currentPage to
 * -1 on an empty or failed response, then fires finishEvent. toggleFollow flips the row's
 * followStatus at once and sends the request. On failure it flips the row back and shows a toast;
 * on success it broadcasts a FollowStatusEvent on the bus.
 */
package com.VelriTra.douxi.ui.home.model

import android.content.Context
import android.databinding.ObservableArrayList
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.UuidUtil
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.home.api.FollowInfo
import com.VelriTra.douxi.core.home.api.UploadFollowReq
import com.VelriTra.douxi.ui.home.event.FollowStatusEvent
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class AddFriendsViewModel(val context: Context) {
    companion object {
        private const val TAG = "AddFriendsViewModel"
    }

    /**
     * Rows shown to the user; replaced when page 1 arrives and appended to for later pages.
     */
    var followList = ObservableArrayList<FollowInfo>()

    //刷新事件
    var refreshEvent = SingleLiveEvent<Void>()

    var loadMoreEvent = SingleLiveEvent<Void>()

    //完成事件
    var finishEvent = SingleLiveEvent<Void>()

    /**
     * 1-based page number, set to -1 once a response is empty or fails; loadNextPage increments
     * whatever it holds, so from -1 the next request is for page 0.
     */
    var currentPage: Int = 1

    fun refresh() {
        currentPage = 1
        loadRecommend(currentPage)
    }

    fun loadNextPage() {
        currentPage++
        loadRecommend(currentPage)
    }

    fun loadRecommend(page: Int) {
        // Whether the list is cleared depends on currentPage, not on the page argument passed in.
        Logger.debug(TAG, "loadRecommend enter currentPage:" + currentPage)
        ApiClient.getApiService().getRecommendUsers(getUserId(), page)
            .wrapRequest()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                Logger.debug(TAG, "loadRecommend it.code:" + it.code)
                if (it.code == 0) {
                    // Null or empty data marks the end of paging and keeps the rows already shown.
                    if (it.data != null && !it.data!!.isEmpty()) {
                        Logger.debug(TAG, "loadRecommend it.data:" + it.data!!.size)
                        if (currentPage == 1) {
                            followList.clear()
                        }
                        followList.addAll(it.data!!)
                    } else {
                        Logger.debug(TAG, "loadRecommend it.data is null")
                        currentPage = -1
                    }
                } else {
                    currentPage = -1
                }
                // Runs after every response that reaches this consumer, whatever its code, so
                // observers learn the request has finished.
                finishEvent.call()
            })
    }

    /**
     * 添加关注 | 取消关注
     */
    fun toggleFollow(followInfo: FollowInfo) {
        // "1" maps to "cancel" and any other value to "new"; this is read before the local flip
        // below so it matches the state the user tapped.
        val oldStatus = if (followInfo.followStatus == "1") "cancel" else "new"
        // Flips the row before the request returns, so the change is visible immediately.
        updateFollowStatus(followInfo.userId)
        ApiClient.getApiService().saveFollow(UploadFollowReq(UuidUtil.getUuid(context), followInfo.userId, getUserId(), oldStatus))
            .wrapRequest()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (it.code == 0) {
                    // Carries the server's new status, or 0 when the response has no data.
                    Bus.send(FollowStatusEvent(it.data?.followStatus ?: 0, followInfo.userId))
                } else {
                    // A second flip restores the status the row had before the tap.
                    updateFollowStatus(followInfo.userId)
                    ToastHelper.getInstance(context).showText(it.msg)
                }
            })
    }


    private fun updateFollowStatus(userId: String) {
        for (info in followList) {
            if (info.userId == userId) {
                // Every entry with this userId is flipped: "1" becomes "0" and any other value
                // becomes "1".
                info.followStatus = if (info.followStatus == "1") "0" else "1"
            }
        }
    }

    fun notifyRefresh() {
        refreshEvent.call()
    }

    fun notifyLoadMore() {
        loadMoreEvent.call()
    }
}
