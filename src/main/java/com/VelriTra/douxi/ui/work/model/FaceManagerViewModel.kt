/*
 * Keeps the selection and manager-mode flags of the inherited faceList in step with bound UI
 * flags, and applies the results of server delete and rename requests back to that list. The view
 * calls updateSelection to enter or leave manager mode and to toggle entries, and reads
 * getSelectedIds to build a delete request. It then watches completeEvent and positionEvent for
 * the outcome. Both requests deliver their results on the Android main thread, so the list and the
 * events change there, and disposeRequests drops any pending subscriptions.
 */
package com.VelriTra.douxi.ui.work.model

import android.annotation.SuppressLint
import android.app.Application
import android.databinding.ObservableBoolean
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.resource.CustomFaceDeleteParam
import com.VelriTra.douxi.core.resource.CustomFaceUpdateNameParam
import com.VelriTra.douxi.utils.ToastHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class FaceManagerViewModel(application: Application) : ComFaceViewModel(application) {

    /**
     * Each field holds only the subscription from the most recent call, which disposeRequests
     * cancels.
     */
    private var deleteDisposable: Disposable? = null
    private var updateDisposable: Disposable? = null

    val managerMode = ObservableBoolean(false)
    val hasSelection = ObservableBoolean(false)

    val completeEvent = SingleLiveEvent<Void>()

    val positionEvent = SingleLiveEvent<Int>()

    /**
     * With mode false, it leaves manager mode and clears every entry's flags. With mode true and
     * force false, it enters manager mode with nothing selected. With mode true and force true, it
     * toggles the entry whose id matches.
     */
    fun updateSelection(id: String, force: Boolean, mode: Boolean) {
        if (mode) {
            if (force) {
                val it = faceList.iterator()
                while (it.hasNext()) {
                    val cf = it.next()
                    // Every entry with this id is toggled, not just the first, so entries that
                    // share an id flip together.
                    if (cf.a_id == id) cf.isSelected = !cf.isSelected
                }

                // hasSelection is recounted over the whole list rather than adjusted, so it stays
                // correct even when the id matched nothing.
                var count = 0
                faceList.forEach {
                    if (it.isSelected) count++
                }
                hasSelection.set(count > 0)
            } else {
                managerMode.set(true)
                hasSelection.set(false)
                // the first entry is left out of manager mode
                faceList.forEachIndexed { index, customFaceInfo ->
                    if (index > 0) {
                        customFaceInfo.isManager = true
                        customFaceInfo.isSelected = false
                    }
                }
            }
        } else {
            managerMode.set(false)
            hasSelection.set(false)
            // Unlike entering manager mode, leaving it resets index 0 as well.
            faceList.forEachIndexed { index, customFaceInfo ->
                customFaceInfo.isManager = false
                customFaceInfo.isSelected = false
            }
        }
    }

    // falls back to 0 when no face has the given id
    fun indexOfFace(id: String): Int {
        faceList.forEachIndexed { index, customFaceInfo ->
            if (customFaceInfo.a_id == id) return index
        }
        return 0
    }

    /**
     * The ids come out in faceList order, and an empty list or no selection gives an empty result.
     */
    fun getSelectedIds(): List<String> {
        return mutableListOf<String>().apply {
            faceList.forEach {
                if (it.isSelected) add(it.a_id)
            }
        }
    }

    @SuppressLint("CheckResult")
    fun deleteFaces(type: Int, ids: List<String>) {
        deleteDisposable = ApiClient.getApiService().deleteCustomFace(CustomFaceDeleteParam(getUserId(), type, ids.toMutableList())).wrapRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // This fires before the result is checked, so listeners hear of a success, a
                    // failure code and a transport error alike; only a failure code shows a toast.
                    completeEvent.call()
                    if (it.code == 0) {
                        removeFacesLocally(ids)
                    } else {
                        ToastHelper.getInstance(getApplication<Application>()).showResId(R.string.dx_face_delete_failed)
                    }
                }, {
                    completeEvent.call()
                })
    }

    private fun removeFacesLocally(ids: List<String>) {
        val it = faceList.iterator()
        while (it.hasNext()) {
            val face = it.next()
            // Removing through the iterator avoids a ConcurrentModificationException while the
            // list is being walked.
            if (ids.contains(face.a_id)) it.remove()
        }
    }

    @SuppressLint("CheckResult")
    fun updateFaceName(newName: String, faceId: String) {
        updateDisposable = ApiClient.getApiService().updateCustomFaceName(CustomFaceUpdateNameParam(getUserId(), faceId, newName)).wrapRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == 0) {
                        renameLocal(newName, faceId)
                    } else {
                        // -1 marks a failed rename, whether from a non-zero code or from an error;
                        // on success the changed index is posted instead.
                        positionEvent.setValue(-1)
                        ToastHelper.getInstance(getApplication<Application>()).showResId(R.string.dx_face_name_update_failed)
                    }
                }, {
                    positionEvent.setValue(-1)
                })
    }

    private fun renameLocal(name: String, faceId: String) {
        faceList.forEachIndexed { index, customFaceInfo ->
            if (customFaceInfo.a_id == faceId) {
                customFaceInfo.a_nickName = name
                // If no entry has faceId, nothing is posted, and observers get no event at all.
                positionEvent.setValue(index)
                return
            }
        }
    }

    fun disposeRequests() {
        deleteDisposable?.run {
            if (!isDisposed) dispose()
        }
        updateDisposable?.run {
            if (!isDisposed) dispose()
        }
    }
}
