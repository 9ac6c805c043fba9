/*
 * Holds the comment list for one item and keeps it in step with the server. Paged loads fill an
 * observable list, and publish and delete change both that list and commentCount. Likes are
 * toggled locally before being posted through the inherited postLike. Views react through the
 * observable fields and single-shot events, and added or removed comments are also broadcast as
 * CommentEvent on the bus, with results handled on the main thread.
 */
package com.VelriTra.douxi.ui.home.model

import android.annotation.SuppressLint
import android.app.Application
import android.databinding.ObservableArrayList
import android.databinding.ObservableBoolean
import android.databinding.ObservableInt
import android.databinding.ViewDataBinding
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.check.guard
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.UuidUtil
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.api.wrapCommentResult
import com.VelriTra.douxi.core.api.wrapPageLoadResult
import com.VelriTra.douxi.core.api.wrapRemoveResult
import com.VelriTra.douxi.core.home.api.Comment
import com.VelriTra.douxi.core.home.api.CommentDetail
import com.VelriTra.douxi.core.home.api.CommentInfo
import com.VelriTra.douxi.core.home.api.DeleteComment
import com.VelriTra.douxi.core.home.api.LikeInfo
import com.VelriTra.douxi.ui.home.event.CommentEvent
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import io.reactivex.android.schedulers.AndroidSchedulers

open class CommentViewModel(context: Application) : LikeViewModel(context) {
    var anchor: Int = 0
    val comments = ObservableArrayList<CommentDetail>()
    val showLoading = ObservableBoolean(true)
    val emptyEvent = SingleLiveEvent<Boolean>()
    val refreshEvent = SingleLiveEvent<Boolean>()
    val resultEvent = SingleLiveEvent<Boolean>()
    val commentCount = ObservableInt()
    val totalCount = ObservableInt()
    val refreshing = ObservableBoolean(false)
    val loadingMore = ObservableBoolean(false)

    /**
     * Last requested 1-based page; -1 marks that the server returned no data or an empty page.
     */
    var page: Int = 1
    val enabled = ObservableBoolean(true)

    val likedPosition = SingleLiveEvent<Int>()
    val submitting = ObservableBoolean(false)

    /**
     * Hooks with empty defaults for subclasses; nothing in this class calls them.
     */
    open fun onCommentHandled(uuid: String, userId: String, bindId: String) {}

    open fun bindComment(id: String, dataBinding: ViewDataBinding) {}

    fun loadComments(id: String, commentId: Int) {
        loadComments(id, commentId, 1)
    }

    /**
     * After the end marker -1, page + 1 is 0, which loadComments raises back to 1 for the stored
     * page.
     */
    fun loadMoreComments(id: String, commentId: Int) {
        loadComments(id, commentId, page + 1)
    }

    @SuppressLint("CheckResult")
    fun loadComments(id: String, commentId: Int, page: Int) {
        // Only the stored page is clamped; the request below sends the page argument as given.
        this.page = if (page < 1) 1 else page
        val userId = getUserId()
        ApiClient.getApiService().getCommentList(id, commentId, page, userId).wrapPageLoadResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it: BaseResult<Comment> ->
                    if (it.code == 0) {
                        if (it.data == null) {
                            this.page = -1
                        } else {
                            // count is the server's total, replacing any local tally kept by
                            // publish or delete.
                            commentCount.set(it.data?.count!!)
                            val commentPage = it.data?.lists
                            if (commentPage != null) {
                                if (commentPage.isEmpty()) {
                                    this.page = -1
                                } else {
                                    // Page 1 replaces the list so a reload does not duplicate
                                    // entries; later pages append.
                                    if (this.page == 1) {
                                        comments.clear()
                                        comments.addAll(commentPage)
                                    } else {
                                        comments.addAll(commentPage)
                                    }
                                }
                            }
                        }
                        // Any successful response fires emptyEvent with true, whether or not
                        // comments arrived; a non-zero code fires false after the toast.
                        emptyEvent.setValue(true)
                    } else {
                        ToastHelper.getInstance(getApplication()).showText(it.msg)
                        emptyEvent.setValue(false)
                    }
                })
    }

    @SuppressLint("CheckResult")
    fun commentPublish(uuid: String, userid: String, contents: String, bindId: String, type: Int, pid: Int) {
        // The request is only built inside guard's block, which is handed the comment text.
        guard(getApplication(), contents) {
            ApiClient.getApiService().saveComment(CommentInfo(uuid, userid, contents, bindId, type, pid))
                    .wrapCommentResult()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (it.code == 0) {
                            ToastHelper.getInstance(getApplication()).showResId(R.string.dx_comment_publish_success)
                            commentCount.set(commentCount.get() + 1)
                            // A pid of 0 skips the parent reply-count update in addComment; the
                            // server's returned comment is shown first.
                            addComment(it.data!!, pid)
                            // The final true marks an addition; deleteComment sends false with
                            // empty content and mainId in the slot used for type here.
                            Bus.send(CommentEvent(bindId, it.data!!.id!!, contents, type, true))
                        } else {
                            ToastHelper.getInstance(getApplication()).showText(it.msg)
                        }
                    })
        }
    }

    @SuppressLint("CheckResult")
    fun deleteComment(uuid: String, userid: String, bindId: String, mainId: Int, commentId: String) {
        ApiClient.getApiService().deleteComment(DeleteComment(uuid, userid, commentId)).wrapRemoveResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == 0) {
                        ToastHelper.getInstance(getApplication()).showResId(R.string.dx_delete_success2)
                        commentCount.set(commentCount.get() - 1)
                        removeComment(commentId)
                        Bus.send(CommentEvent(bindId, commentId, "", mainId, false))
                    } else {
                        ToastHelper.getInstance(getApplication()).showText(it.msg)
                    }
                })
    }

    fun removeComment(commentId: String) {
        var pos = -1
        // return@forEachIndexed only ends the current lambda call, so the pos < 0 test is what
        // keeps the first match and ignores later ones.
        comments.forEachIndexed { index, comment ->
            if (pos < 0 && commentId == comment.id) {
                pos = index
                return@forEachIndexed
            }
        }

        if (pos >= 0) {
            comments.remove(comments[pos])
        }

        // Fires whenever the list is empty after the call, even if no id matched.
        if (comments.size == 0) {
            emptyEvent.setValue(true)
        }
    }

    fun addComment(commentDetail: CommentDetail, pid: Int) {
        comments.add(0, commentDetail)

        // Bumps the reply count of the item whose id, parsed as Int, equals pid. return@forEach
        // ends only that iteration, so every matching item is incremented, and a non-numeric id
        // throws NumberFormatException.
        if (pid != 0) {
            comments.forEach {
                if (it.id!!.toInt() == pid) {
                    it.commentNum = it.commentNum + 1
                    return@forEach
                }
            }
        }
        // Size 1 means the list was empty before this insert.
        if (comments.size == 1) {
            emptyEvent.setValue(true)
        }
    }

    fun toggleLike(commentDetail: CommentDetail) {
        // likeStatus 1 means liked and 2 not liked. Example: status 1 with likeNum 5 becomes
        // status 2 with likeNum 4, and the server is sent cancel.
        val updateStatus: String = if (commentDetail.likeStatus == 1) "cancel" else "new"
        for ((i, detail) in comments.withIndex()) {
            if (detail.id!! == commentDetail.id) {
                detail.likeNum = if (commentDetail.likeStatus == 1) detail.likeNum - 1 else detail.likeNum + 1
                detail.likeStatus = if (commentDetail.likeStatus == 1) 2 else 1
                // Posts the index of the changed row; the loop stops at the first id match.
                likedPosition.setValue(i)
                break
            }
        }

        // The server update follows the local change and is sent even when no row in comments
        // matched.
        postLike(LikeInfo(UuidUtil.getUuid(getApplication()), getUserId(), commentDetail.id!!, 3, updateStatus))
    }
}
