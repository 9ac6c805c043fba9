/*
 * Keeps the home feed in one observable list and tells the UI what changed through single-shot
 * events. reloadTopList, refreshList and loadNextPage set the page counter and call
 * requestHomeList. requestHomeList fetches that page and, on the main thread, replaces the list,
 * adds to its head or adds to its tail, depending on the refresh type. If a load-more request
 * fails, the page counter is moved back. Like, follow and comment changes edit the matching items
 * in place and then fire their events; like toggling itself comes from LikeViewModel.
 */
package com.VelriTra.douxi.ui.home.model

import android.app.Application
import android.databinding.ObservableArrayList
import android.databinding.ObservableField

import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.UuidUtil
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.api.wrapRetryLoadResult
import com.VelriTra.douxi.core.home.api.CommentDetail
import com.VelriTra.douxi.core.home.api.HomeListItem
import com.VelriTra.douxi.core.home.api.UploadFollowReq
import com.VelriTra.douxi.core.user.prefs.UserPrefs
import com.VelriTra.douxi.ui.helper.SessionUtils
import com.VelriTra.douxi.ui.home.event.CommentEvent
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ToastHelper
import com.common.util.log.ErrorFormatter

import io.reactivex.android.schedulers.AndroidSchedulers

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

class HomeViewModel(context: Application) : LikeViewModel(context), AnkoLogger {
    companion object {
        private const val TAG = "HomeViewModel"
    }

    /**
     * These values are sent to the server as the second argument of getHomeList, and they also
     * choose how the response is merged into items.
     */
    val REFRESH_TYPE_NEW = 1
    val REFRESH_TYPE_PREPEND = 2
    val REFRESH_TYPE_APPEND = 3

    /**
     * Every refresh type changes this one list, so UI bound to the ObservableArrayList sees each
     * clear and add.
     */
    var items = ObservableArrayList<HomeListItem>();

    var loadFailed = ObservableField(false);

    var refreshDoneEvent = SingleLiveEvent<Void>()
    var newCountEvent = SingleLiveEvent<Int>()

    /**
     * Set back to 1 by reloadTopList and refreshList and raised by loadNextPage. It becomes -1
     * when an append returns no data, and goes back down one when an append fails.
     */
    var page = 1

    var moreDoneEvent = SingleLiveEvent<Void>()
    var refreshEndEvent = SingleLiveEvent<Void>()
    var showEmptyEvent = SingleLiveEvent<Void>()
    var showErrorEvent = SingleLiveEvent<Void>()
    var showLoadingEvent = SingleLiveEvent<Void>()

    var homeListEvent = SingleLiveEvent<ArrayList<HomeListItem>>()
    var firstLoadItemList = SingleLiveEvent<ArrayList<HomeListItem>>()
    var followChangedEvent = SingleLiveEvent<Void>()
    var errorEvent = SingleLiveEvent<Void>()
    // position of the item whose comments changed
    var commentRemovedEvent = SingleLiveEvent<Int>();

    /**
     * Fetches page 1 and inserts the results at the head without clearing the list. When
     * showNewCount is true, newCountEvent reports how many items were added, and it reports 0 when
     * none were.
     */
    fun reloadTopList(showNewCount: Boolean) {
        page = 1
        requestHomeList(page, REFRESH_TYPE_PREPEND, showNewCount)
    }

    fun refreshList() {
        page = 1
        requestHomeList(page, REFRESH_TYPE_NEW, false)
    }

    /**
     * The increment happens before the request so that the next page is requested; requestHomeList
     * undoes it if the request fails.
     */
    fun loadNextPage() {
        page++
        requestHomeList(page, REFRESH_TYPE_APPEND, false)
    }

    /**
     * The page parameter shadows the field, so this.page below means the field.
     */
    private fun requestHomeList(page: Int, refreshType: Int, showNewCount: Boolean) {
        Logger.debug(TAG, "requestHomeList page:$page refreshType:$refreshType")
        ApiClient.getApiService().getHomeList(page, refreshType, getUserId()).wrapRetryLoadResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Logger.debug(TAG, "requestHomeList it.code:${it.code}")
                    if (it.code == 0) {
                        loadFailed.set(false)
                        // Null or empty data still counts as success, so loadFailed stays false.
                        if (null != it.data && it.data!!.isNotEmpty()) {
                            when (refreshType) {
                                REFRESH_TYPE_NEW -> {
                                    // homeListEvent and firstLoadItemList both receive the same
                                    // items list object.
                                    items.clear()
                                    items.addAll(it.data!!)
                                    homeListEvent.setValue(items)
                                    firstLoadItemList.setValue(items)
                                }
                                REFRESH_TYPE_PREPEND -> {
                                    // Inserting at index 0 keeps the server order: data [a, b]
                                    // added to [c] gives [a, b, c].
                                    items.addAll(0, it.data!!)
                                    if (showNewCount) {
                                        newCountEvent.setValue(it.data!!.size)
                                    }
                                }
                                REFRESH_TYPE_APPEND -> {
                                    items.addAll(it.data!!)
                                    moreDoneEvent.call()
                                }
                            }
                        } else {
                            if (refreshType == REFRESH_TYPE_PREPEND && showNewCount) {
                                newCountEvent.setValue(0)
                            }
                            if (refreshType == REFRESH_TYPE_APPEND) {
                                // An empty append leaves page at -1, and moreDoneEvent still fires
                                // so the UI can end its load-more state.
                                this.page = -1
                                moreDoneEvent.call()
                            }
                        }
                    } else {
                        // The rollback happens only if the field still equals the requested page,
                        // so a reset to 1 made meanwhile is kept. For example, loadNextPage moves
                        // 2 to 3, the request fails, and 3 goes back to 2.
                        if (refreshType == REFRESH_TYPE_APPEND && this.page == page) this.page = page - 1
                        // loadFailed is set only for a nonzero code; thrown errors below fire
                        // errorEvent without setting it.
                        loadFailed.set(true)
                        errorEvent.call()
                    }
                }, {
                    // Thrown errors get the same page rollback as a nonzero code.
                    if (refreshType == REFRESH_TYPE_APPEND && this.page == page) this.page = page - 1
                    errorEvent.call()
                    info("error ${ErrorFormatter.describe(it)}")
                });
    }

    /**
     * These methods only fire their events, so other callers can drive the UI states through this
     * model.
     */
    fun finishRefresh() {
        refreshDoneEvent.call()
    }

    fun endRefresh() {
        refreshEndEvent.call()
    }

    fun showEmpty() {
        showEmptyEvent.call()
    }

    fun showError() {
        showErrorEvent.call()
    }

    fun showLoading() {
        showLoadingEvent.call()
    }

    //return the like nums
    fun updateLikeStatus(bindId: String, isLike: Boolean): Int {
        // Only the first item whose id matches is changed. likeStatus becomes 1 for a like and 2
        // for an unlike; for example, likeNum 5 with isLike true becomes 6. If no id matches, -1
        // is returned.
        items.forEach {
            if (bindId == it.id) {
                if (isLike) {
                    it.likeNum = it.likeNum + 1
                    it.likeStatus = 1
                } else {
                    it.likeNum = it.likeNum - 1
                    it.likeStatus = 2
                }
                return it.likeNum;
            }
        }
        return -1;
    }

    fun uploadFollow(followStatus: String, userId: String) {
        // The status string is mapped by SessionUtils; the device code comes from UuidUtil and the
        // login id from getUserId.
        val follow_status = SessionUtils.mapFollowStatus(followStatus)
        val deviceCode = UuidUtil.getUuid(application2)
        val loginId = getUserId()
        val mUploadFollowReq = UploadFollowReq(deviceCode, userId, loginId, follow_status)
        Logger.debug(TAG, "uploadFollowInfo mUploadFollowReq:${mUploadFollowReq.toString()}")
        ApiClient.getApiService().saveFollow(mUploadFollowReq).wrapRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // For code 1414 the item is marked with status 1 and the followed toast is
                    // shown; any other nonzero code shows the server message and leaves items
                    // unchanged.
                    if (it.code != 0) {
                        if (it.code == 1414) { //已关注
                            ToastHelper.getInstance(application2).showResId(R.string.dx_followed)
                            updateFollowStatus(userId, 1)
                        } else {
                            ToastHelper.getInstance(application2).showText(it.msg)
                        }
                    } else {
                        // On success, the followed toast shows unless data reports followStatus 0.
                        // Missing data also shows the toast, and the status then falls back to 0.
                        if (it.data == null || it.data?.followStatus != 0) {
                            ToastHelper.getInstance(application2).showResId(R.string.dx_followed)
                        }
                        updateFollowStatus(userId, it.data?.followStatus ?: 0)
                    }
                }
    }

    /**
     * The loop does not break, so every item with that directorId is updated; followChangedEvent
     * fires even when nothing matched.
     */
    fun updateFollowStatus(userId: String, followStatus: Int) {
        items.forEach {
            if (userId == it.directorId) {
                it.followStatus = followStatus
            }
        }
        followChangedEvent.call()
    }

    /**
     * Sets every item to 0 without firing followChangedEvent.
     */
    fun resetFollowStatus() {
        items.forEach {
            it.followStatus = 0
        }
    }

    /**
     * Finds the first item whose id equals bindId and copies its comments into a new list, so the
     * old list object is never changed. It then adds or removes the comment and assigns the new
     * list back to the item.
     */
    fun handleCommentEvent(commentEvent: CommentEvent) {
        var removePosition = -1;
        for (i in 0..items.size - 1) {
            val item = items[i];
            if (item.id == commentEvent.bindId) {
                val comments = ArrayList<CommentDetail>();
                if (item.comments != null) {
                    comments.addAll(item.comments!!)
                }
                if (commentEvent.isPublish) {
                    // The new comment goes first, with the current user's nickname and zero or
                    // null for the other fields.
                    comments.add(0, CommentDetail(commentEvent.commentId, commentEvent.comment, 0L, null, UserPrefs.getNickName(), null, 0, 0, 0, null))
                } else {
                    // delete comment
                    var cmpIndex = -1;
                    // The loop runs to the end without breaking, so the last comment with a
                    // matching id is the one removed.
                    for (j in 0..comments.size - 1) {
                        val comment = comments[j];
                        if (comment.id == commentEvent.commentId) {
                            cmpIndex = j;
                        }
                    }
                    if (cmpIndex >= 0) {
                        comments.removeAt(cmpIndex)
                    }
                }
                item.comments = comments;
                removePosition = i;
                break;
            }
        }

        // The event fires after a publish as well as a delete, and its value is the index of the
        // item.
        if (removePosition >= 0) {
            commentRemovedEvent.value = removePosition;
        }
    }
}
