/*
 * Shows a paged list of the accounts a home-page user follows, or of that user's fans. initPage
 * must run first because it fills the lateinit fields homePageUserId, uuid, title and emptyHint.
 * It also sets self when the page belongs to the signed-in user. The refresh and loadMore methods
 * adjust currentPage and call the matching loader. Both loaders hand their responses to
 * handleResult, which clears or appends rows, tags the signed-in user's own row and fires
 * finishEvent. toggleFollow sends the mapped follow option and, only after success, broadcasts a
 * FollowStatusEvent and updates the first matching row. It then posts that row's index through
 * positionEvent.
 */
package com.VelriTra.douxi.ui.home.model

import android.content.Context
import android.databinding.ObservableArrayList
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.UuidUtil
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.home.api.FollowInfo
import com.VelriTra.douxi.core.home.api.UploadFollowReq
import com.VelriTra.douxi.ui.helper.SessionUtils
import com.VelriTra.douxi.ui.home.event.FollowStatusEvent
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class FollowListViewModel(val context: Context) {

    /**
     * 1-based page number; -1 after an empty page, and stepped back by one when a later page
     * fails.
     */
    var currentPage: Int = 1

    /**
     * Rows shown to the user; cleared when page 1 arrives and appended to for later pages.
     */
    var followList = ObservableArrayList<FollowInfo>()

    //完成事件
    val finishEvent = SingleLiveEvent<Void>()

    //刷新事件
    val refreshEvent = SingleLiveEvent<Void>()

    //更新数据
    val positionEvent = SingleLiveEvent<Int>()

    /**
     * Read by both loaders, so calling any load method before initPage throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var homePageUserId: String

    private lateinit var uuid: String

    /**
     * True when the profile shown belongs to the signed-in user; this picks the "my" title and
     * empty-hint strings.
     */
    var self: Boolean = false

    lateinit var title: String

    lateinit var emptyHint: String

    fun initPage(type: String, homePageUserId: String, homePageNickName: String) {
        this.homePageUserId = homePageUserId
        this.uuid = UuidUtil.getUuid(context)
        if (homePageUserId.equals(getUserId())) {
            self = true
            // type "follow" selects the following strings, and any other value selects the fans
            // strings.
            if (type == "follow") {
                title = context.getString(R.string.dx_my_follow)
                emptyHint = context.getString(R.string.dx_my_follow_empty_hint)
            } else {
                title = context.getString(R.string.dx_my_fans)
                emptyHint = context.getString(R.string.dx_my_fans_empty_hint)
            }
        } else {
            self = false
            if (type == "follow") {
                // An empty nickname falls back to the generic title; otherwise the nickname is
                // formatted into the title string.
                title = if (homePageNickName.length == 0) context.getString(R.string.dx_follow) else context.getString(R.string.dx_other_follow, homePageNickName)
                emptyHint = context.getString(R.string.dx_other_follow_empty_hint)
            } else {
                title = if (homePageNickName.length == 0) context.getString(R.string.dx_fans) else context.getString(R.string.dx_other_fans, homePageNickName)
                emptyHint = context.getString(R.string.dx_other_fans_empty_hint)
            }
        }
    }

    fun refreshFollowing() {
        currentPage = 1
        loadFollowing(currentPage)
    }

    fun refreshFollowers() {
        currentPage = 1
        loadFollowers(currentPage)
    }

    fun loadMoreFollowing() {
        // Incremented before the request; handleResult steps it back if this page fails.
        currentPage++
        loadFollowing(currentPage)
    }

    fun loadMoreFollowers() {
        currentPage++
        loadFollowers(currentPage)
    }

    private fun loadFollowing(page: Int) {
        ApiClient.getApiService().getFollowingList(homePageUserId, uuid, getUserId(), page)
            .wrapRequest()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                handleResult(it, page)
            })
    }

    private fun loadFollowers(page: Int) {
        ApiClient.getApiService().getFansList(homePageUserId, uuid, getUserId(), page)
            .wrapRequest()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                handleResult(it, page)
            })
    }

    /**
     * page decides here whether the list is cleared. A failed request shows a toast and steps
     * currentPage back so that page is asked for again; an empty page sets it to -1.
     */
    private fun handleResult(it: BaseResult<List<FollowInfo>>, page: Int) {
        if (it.code == 0) {
            // A successful but empty page sets currentPage to -1 and leaves the existing rows
            // untouched.
            if (it.data!!.isNotEmpty()) {
                updateList(page, it.data!!)
            } else {
                currentPage = -1
            }
        } else {
            // Example: loadMoreFollowers moves currentPage from 2 to 3 and page 3 fails, so
            // currentPage returns to 2 and the next load asks for page 3 again. If another request
            // has already changed currentPage, it is left alone; a failed page 1 leaves it at 1.
            if (page > 1 && currentPage == page) {
                currentPage = page - 1
            }
            ToastHelper.getInstance(context).showText(it.msg)
        }
        finishEvent.call()
    }

    private fun updateList(page: Int, list: List<FollowInfo>) {
        if (page == 1) {
            followList.clear()
        }
        // map is used only for its side effect: each row's isSelf becomes true when it is the
        // signed-in user, and the mapped result is discarded.
        list.map { followInfo -> followInfo.isSelf = followInfo.userId == getUserId() }
        followList.addAll(list)
    }

    /**
     * 添加关注 | 取消关注
     */
    fun toggleFollow(followInfo: FollowInfo) {
        // Converts the row's current status into the option string the request sends.
        val option = SessionUtils.mapFollowStatus(followInfo.followStatus)
        ApiClient.getApiService().saveFollow(UploadFollowReq(UuidUtil.getUuid(context), followInfo.userId, getUserId(), option))
            .wrapRequest()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (it.code == 0) {
                    Bus.send(FollowStatusEvent(it.data?.followStatus ?: 0, followInfo.userId))
                    // The row changes only after the server confirms, so a failed request leaves
                    // it as it was.
                    updateStatus(followInfo.userId, it.data?.followStatus ?: 0)
                } else {
                    ToastHelper.getInstance(context).showText(it.msg)
                }
            })
    }

    private fun updateStatus(userId: String, followStatus: Int) {
        val size = followList.size
        // Skips the scan when the list is empty.
        if (size - 1 >= 0) {
            for (i in 0..(size - 1)) {
                val followInfo = followList[i]
                if (followInfo.userId == userId) {
                    followInfo.followStatus = followStatus.toString()
                    // Only the first row with this userId is updated, and its index is posted so
                    // the view can refresh that position.
                    positionEvent.value = i
                    break
                }
            }
        }
    }

    fun notifyRefresh() {
        refreshEvent.call()
    }
}
