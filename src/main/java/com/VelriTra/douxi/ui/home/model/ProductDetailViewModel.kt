/*
 * Loads a product's detail into a ProductDetailBinding and deletes plays, by overriding two hooks
 * of CommentViewModel. bindComment stores the response code in anchor, branches on that code to
 * set the loading, enabled and refreshing flags and the binding, and always ends by posting true
 * to refreshEvent. onCommentHandled sends a delete request and posts true to resultEvent on
 * success.
 */
package com.VelriTra.douxi.ui.home.model

import android.app.Application
import android.databinding.ViewDataBinding

import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.wrapDeleteResult
import com.VelriTra.douxi.core.api.wrapUserResult
import com.VelriTra.douxi.core.home.api.PlayDeleteReq
import com.VelriTra.douxi.databinding.ProductDetailBinding
import com.VelriTra.douxi.utils.ToastHelper

import io.reactivex.android.schedulers.AndroidSchedulers

class ProductDetailViewModel(context: Application) : CommentViewModel(context) {

    /**
     * dataBinding is cast to ProductDetailBinding whenever data is non-null, so any other binding
     * type throws there.
     */
    override fun bindComment(prodectId: String, dataBinding: ViewDataBinding) {
        ApiClient.getApiService().getProductDetail(prodectId, getUserId()).wrapUserResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The raw response code is kept in anchor for use by the inherited code.
                    anchor = it.code;
                    when (it.code) {
                        0 -> {
                            // Loads the first page of comments, then copies likeNum and likeStatus
                            // into likeCount and likeState so that toggleLike starts from the
                            // server's values.
                            loadComments(prodectId, 1, 1)
                            showLoading.set(true)
                            enabled.set(false)
                            val data = it.data
                            if (null != data) {
                                (dataBinding as ProductDetailBinding).productDetail = data
                                likeCount.set(data.likeNum)
                                likeState.set(data.likeStatus)
                            }
                        }
                        -3 -> {
                            // The -3 branch binds the data but copies no like values and loads no
                            // comments.
                            refreshing.set(true)
                            enabled.set(true)
                            val data = it.data
                            if (null != data) {
                                (dataBinding as ProductDetailBinding).productDetail = data
                            }
                        }
                        else -> {
                            // Any other code clears showLoading, enables the view and shows the
                            // server message.
                            showLoading.set(false)
                            enabled.set(true)
                            ToastHelper.getInstance(application2).showText(it.msg)
                        }
                    }
                    // Runs after every branch, including failures.
                    refreshEvent.setValue(true)
                }
    }

    override fun onCommentHandled(uuid: String, directorId: String, bindId: String) {
        // Sends uuid, directorId and bindId as a PlayDeleteReq; code 0 posts true to resultEvent,
        // and any other code shows the server message.
        ApiClient.getApiService().deletePlay(PlayDeleteReq(uuid, directorId, bindId)).wrapDeleteResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.code == 0) {
                        resultEvent.value = true
                    } else {
                        ToastHelper.getInstance(application2).showText(it.msg)
                    }
                }
    }


}
