/*
 * Loads the paged home feed and merges each response into one observable list according to how it
 * was requested. An initial load replaces the list, a pull refresh puts new items in front, and
 * load-more appends. The same mode constant is also sent to the server as refreshType. Outcomes
 * reach the view through the error flag and single-shot events for new-item counts, finished
 * load-more and scroll-to-top, while updateLike patches like state in place.
 */
package com.VelriTra.douxi.ui.home.model

import android.app.Application
import android.databinding.ObservableArrayList
import android.databinding.ObservableField
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapRetryLoadResult
import com.VelriTra.douxi.core.home.api.HomeListItem
import com.VelriTra.douxi.utils.Logger
import com.common.util.log.ThrowableFormatter
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

class HomeListViewModel(context: Application)
    : LikeViewModel(context), AnkoLogger {

    /**
     * Mode codes passed as refreshType both to getHomeList and to the merge branches in
     * requestHomeList.
     */
    val INIT = 1
    val PULL_REFRESH = 2
    val LONG_MORE = 3

    var items: ObservableArrayList<HomeListItem> = ObservableArrayList()
    var error = ObservableField(false)
    var scrollToTopEvent = SingleLiveEvent<Void>()
    var newItemCountEvent = SingleLiveEvent<Int>()

    /**
     * 1-based page of the last request; -1 after a load-more comes back empty, so the next
     * loadMore sends 0.
     */
    var page = 1

    var loadMoreEvent = SingleLiveEvent<Void>()

    fun refresh() {
        page = 1
        requestHomeList(page, INIT, false)
    }

    /**
     * Resets page to 1, but new items are prepended rather than replacing the list.
     */
    fun pullRefresh(scrollToTop: Boolean) {
        page = 1
        requestHomeList(page, PULL_REFRESH, scrollToTop)
    }

    fun loadMore() {
        page++
        requestHomeList(page, LONG_MORE, false)
    }

    fun triggerScrollToTop() {
        scrollToTopEvent.call()
    }

    /**
     * Adjusts the count and status (1 liked, 2 not) on the first item with bindId and returns its
     * index, or -1 if none matches.
     */
    fun updateLike(bindId: String, isLiked: Boolean): Int {
        for ((i, homeListItem) in items.withIndex()) {
            if (bindId == homeListItem.id) {
                if (isLiked) {
                    homeListItem.likeNum = homeListItem.likeNum + 1
                    homeListItem.likeStatus = 1
                } else {
                    homeListItem.likeNum = homeListItem.likeNum - 1
                    homeListItem.likeStatus = 2
                }
                return i
            }
        }
        return -1
    }

    private fun requestHomeList(pageNo: Int, refreshType: Int, showHint: Boolean) {
        Logger.debug("", "requestHomeList page:$pageNo refreshType:$refreshType")
        ApiClient.getApiService().getHomeList(pageNo, refreshType, getUserId()).wrapRetryLoadResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    Logger.debug("", "requestHomeList it.code:${response.code}")
                    if (response.code == 0) {
                        error.set(false)
                        val dataList = response.data
                        // Non-empty data is merged by mode. For example, a pull refresh returning
                        // 3 items puts them at indices 0 to 2 and, with showHint, reports 3.
                        if (dataList != null && dataList.isNotEmpty()) {
                            if (refreshType == INIT) {
                                items.clear()
                                items.addAll(dataList)
                            } else if (refreshType == PULL_REFRESH) {
                                items.addAll(0, dataList)
                                if (showHint) {
                                    newItemCountEvent.setValue(dataList.size)
                                }
                            } else if (refreshType == LONG_MORE) {
                                items.addAll(dataList)
                                loadMoreEvent.call()
                            }
                        } else {
                            // On empty data, a pull refresh reports 0 new items when a hint is
                            // wanted, and load-more marks the end and still fires loadMoreEvent;
                            // INIT leaves the list as it was.
                            if (refreshType == PULL_REFRESH) {
                                if (showHint) {
                                    newItemCountEvent.setValue(0)
                                }
                            }
                            if (refreshType == LONG_MORE) {
                                page = -1
                                loadMoreEvent.call()
                            }
                        }
                    } else {
                        // Only a non-zero code sets error; a thrown failure reaches the handler
                        // below, which just logs it and leaves error unchanged.
                        error.set(true)
                    }
                }, { t ->
                    info("error " + ThrowableFormatter.format(t))
                })
    }
}
