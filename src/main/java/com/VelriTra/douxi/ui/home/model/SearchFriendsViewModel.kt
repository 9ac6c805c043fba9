package com.VelriTra.douxi.ui.home.model

import android.content.Context
import android.databinding.ObservableArrayList
import android.databinding.ObservableBoolean
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.UuidUtil
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.home.api.SearchFriendsListResult
import com.VelriTra.douxi.core.home.api.UploadFollowReq
import com.VelriTra.douxi.ui.home.event.FollowStatusEvent
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Backs user search. It holds the latest result set and follow toggles for its entries.
 */
class SearchFriendsViewModel(val context: Context) {

    companion object {
        private const val TAG = "SearchFriendsViewModel"
    }

    var results = ObservableArrayList<SearchFriendsListResult>()
    var emptyEvent = SingleLiveEvent<Void>()
    var isEmpty = ObservableBoolean(false)

    fun searchFriends(keyword: String) {
        Logger.debug(TAG, "searchFriends enter:$keyword")
        ApiClient.getApiService().searchUsers(getUserId(), keyword).wrapRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    Logger.debug(TAG, "searchFriends it code:${it.code}")
                    // A non-zero code leaves results and isEmpty unchanged.
                    if (it.code == 0) {
                        if (it.data != null && it.data!!.isNotEmpty()) {
                            Logger.debug(TAG, "searchFriends it data:${it.data}")
                            isEmpty.set(false)
                            // Each successful response replaces results rather than appending.
                            // Null or empty data clears them and sets isEmpty.
                            results.clear()
                            results.addAll(it.data!!)
                        } else {
                            results.clear()
                            isEmpty.set(true)
                        }
                    }
                }
    }

    fun followFriend(data: SearchFriendsListResult) {
        // Status is read before the local flip, so "1" sends "cancel". The list changes before the
        // server replies.
        val action = if (data.followStatus == "1") "cancel" else "new"
        toggleFollowStatus(data.userId)
        ApiClient.getApiService().saveFollow(UploadFollowReq(UuidUtil.getUuid(context), data.userId, getUserId(), action)).wrapRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.code != 0) {
                        toggleFollowStatus(data.userId)
                        results.indexOf(data).let { if (it >= 0) results[it] = data }
                        ToastHelper.getInstance(context).showText(it.msg)
                    } else {
                        // Broadcasts the server's status, or 0 when data is null.
                        Bus.send(FollowStatusEvent(it.data?.followStatus ?: 0, data.userId))
                    }
                }
    }

    private fun toggleFollowStatus(userId: String) {
        for (result in results) {
            if (result.userId == userId) {
                result.followStatus = if (result.followStatus == "1") "0" else "1"
            }
        }
    }

    fun emitEmpty() {
        emptyEvent.call()
    }

}
