/*
 * Loads the user's custom "emoji" faces page by page into faceList. After a first-page load, that
 * list always starts with a placeholder entry whose id is "-1". refresh restarts at page 1 and
 * loadNextPage advances one page. loadFaces reads the page field to decide between replacing and
 * appending, and posts that field through pageState, which holds -1 after an empty page.
 * insertUploadedFace puts an uploaded face at index 1, directly behind the placeholder, and
 * replaces any entry with the same id.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import android.databinding.ObservableArrayList
import android.databinding.ObservableList
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapResourceResult
import com.VelriTra.douxi.core.resource.CustomFaceInfo
import com.VelriTra.douxi.utils.ToastHelper
import io.reactivex.android.schedulers.AndroidSchedulers

open class ComFaceViewModel(context: Application) : BaseWorkViewModel(context) {

    var hasMore = false

    var page = 1

    val pageState = SingleLiveEvent<Int>()

    private val placeholderFace
        get() = CustomFaceInfo(
            "-1",
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        )

    /**
     * On first-page loads the placeholder is kept at index 0, so real faces start at index 1.
     */
    val faceList: ObservableList<CustomFaceInfo> = ObservableArrayList()


    fun refresh() {
        page = 1
        loadFaces(page)
    }

    fun loadNextPage() {
        page++
        loadFaces(page)
    }

    /**
     * The page parameter goes to the server, but replace or append is decided by this.page when
     * the result arrives.
     */
    fun loadFaces(page: Int) {

        ApiClient.getApiService().getCustomFaceList(getUserId(), "emoji", page).wrapResourceResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.code == 0) {
                    // A non-empty first page clears the list, puts the placeholder back at the
                    // front, then adds the results.
                    if (it.data?.list != null && it.data!!.list!!.isNotEmpty()) {
                        if (this.page == 1) {
                            faceList.clear()
                            faceList.add(0, placeholderFace)
                            faceList.addAll(it.data!!.list!!)
                        } else {
                            faceList.addAll(it.data!!.list!!)
                        }
                    } else {
                        // An empty first page clears the list. The placeholder is then added back
                        // because the list is empty, so the UI sees [placeholder] and pageState
                        // gets -1.
                        if (this.page == 1) {
                            faceList.clear()
                        }
                        this.page = -1
                        if (faceList.isEmpty()) {
                            faceList.add(0, placeholderFace)
                        }
                    }
                    // Server errors only show the message. page and pageState stay unchanged.
                    hasMore = true
                    pageState.value = this.page
                } else {
                    //  处理失败，弹出失败信息
                    ToastHelper.getInstance(getApplication<Application>()).showText(it.msg)
                }
            }
    }

    /**
     * Null input returns without changing the list.
     */
    fun insertUploadedFace(uploadInfo: CustomFaceInfo?) {

        uploadInfo ?: return

        // A new object is built from uploadInfo field by field. A null a_id throws through the !!
        // before the list is touched.
        val customFaceInfo = CustomFaceInfo(
            uploadInfo.a_id!!,
            uploadInfo.a_createTime,
            uploadInfo.a_remark,
            uploadInfo.a_status,
            uploadInfo.a_type,
            uploadInfo.a_updateTime,
            uploadInfo.a_url,
            uploadInfo.a_userId,
            uploadInfo.default_filename,
            uploadInfo.zipUrl,
            uploadInfo.zipMd5,
            "",
            uploadInfo.a_height,
            uploadInfo.a_width,
            uploadInfo.a_forbiddenReasonId.toString(),
            uploadInfo.a_remark,
            uploadInfo.a_scale
        )

        // The first entry with the same a_id is removed, so re-uploading a face leaves one copy.
        val oldFace = faceList.find { it.a_id == customFaceInfo.a_id }
        oldFace?.let {
            faceList.remove(it)
        }
        // Inserting at index 1 needs at least one element already present, normally the
        // placeholder, or the add throws.
        faceList.add(1, customFaceInfo)
    }


}
