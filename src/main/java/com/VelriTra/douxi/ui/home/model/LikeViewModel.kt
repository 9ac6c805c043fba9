/*
 * Holds one item's like state and count as observable ints and sends likes optimistically.
 * toggleLike flips the state and count at once, then sendLike broadcasts a LikeEvent on the Bus
 * and posts a LikeInfo to the server. A server failure only shows a toast, and the local values
 * are not reverted. HomeViewModel extends this class.
 */
package com.VelriTra.douxi.ui.home.model

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.databinding.ObservableInt

import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapOperationResult
import com.VelriTra.douxi.core.home.api.LikeInfo
import com.VelriTra.douxi.ui.home.event.LikeEvent
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus

import io.reactivex.android.schedulers.AndroidSchedulers

open class LikeViewModel(context: Application) : AndroidViewModel(context) {

    /**
     * A value of 1 means liked; any other value, including the initial 0, counts as not liked, so
     * a toggle moves it to 1.
     */
    val likeState = ObservableInt()
    val likeCount = ObservableInt()

    /**
     * Keeps the Application so that subclasses can show toasts and look up the device id.
     */
    val application2 = context;

    @SuppressLint("CheckResult")
    fun toggleLike(uuid: String, userid: String, bindId: String, type: Int, fromType: Int) {
        // For example, state 1 with count 10 becomes state 2 with count 9 and sends action
        // "cancel".
        if (likeState.get() == 1) {
            likeState.set(2)
            likeCount.set(likeCount.get() - 1)
            sendLike(uuid = uuid, userid = userid, bindId = bindId, type = type, action = "cancel", fromType = fromType)
        } else {
            likeState.set(1)
            likeCount.set(likeCount.get() + 1)
            sendLike(uuid = uuid, userid = userid, bindId = bindId, type = type, action = "new", fromType = fromType)
        }
    }

    @SuppressLint("CheckResult")
    fun sendLike(uuid: String, userid: String, bindId: String, type: Int, action: String, fromType: Int) {
        // isLike is true only for "new". The event is sent before the network call, so listeners
        // update whatever the server replies.
        Bus.send(LikeEvent(bindId = bindId, type = type, isLike = action == "new", fromType = fromType))
        postLike(LikeInfo(uuid = uuid, userId = userid, bindId = bindId, type = type, action = action))
    }

    fun postLike(likeInfo: LikeInfo) {
        ApiClient.getApiService().saveLike(likeInfo).wrapOperationResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Only a nonzero code is handled, and only with a toast.
                    if (it.code != 0) {
                        ToastHelper.getInstance(application2).showText(it.msg)
                    }
                }
    }
}
