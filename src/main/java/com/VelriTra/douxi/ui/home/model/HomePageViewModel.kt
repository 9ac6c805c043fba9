/*
 * Backs a user's home page with three tabs (works, plays and likes). Each tab is paged from the
 * server through its own page index, and the results are merged into one observable item list that
 * is re-published through itemListEvent after every change. On the signed-in user's own page,
 * local works read from the database are kept in sourceItems, placed at the top of the list and
 * handed to LoadProductService. updateProgress then turns the load states reported for them into
 * progress and status, and the service is stopped once loadStates is empty. Server responses are
 * observed on the main thread, while database reads and writes run on the io scheduler.
 */
package com.VelriTra.douxi.ui.home.model

import android.app.Application
import android.databinding.ObservableArrayList
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.databinding.ObservableInt
import android.databinding.ObservableList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.db.AppDatabase
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.UuidUtil
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapFetchResult
import com.VelriTra.douxi.core.api.wrapReloadResult
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.api.wrapRetryResult
import com.VelriTra.douxi.core.api.wrapUserLookupResult
import com.VelriTra.douxi.core.home.api.HomePageItem
import com.VelriTra.douxi.core.home.api.PlayDeleteReq
import com.VelriTra.douxi.core.home.api.ScriptDeleteReq
import com.VelriTra.douxi.core.home.api.UploadFollowReq
import com.VelriTra.douxi.core.service.LoadProductService
import com.VelriTra.douxi.core.work.WorkData
import com.VelriTra.douxi.ui.helper.SessionUtils
import com.VelriTra.douxi.ui.home.event.FollowStatusEvent
import com.VelriTra.douxi.utils.ToastHelper
import com.VelriTra.douxi.utils.image.ImageUrlUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.eightbitlab.rxbus.Bus
import com.scwang.smartrefresh.layout.util.DensityUtil
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startService
import org.jetbrains.anko.stopService

class HomePageViewModel(val context: Application) : LikeViewModel(context) {

    /**
     * Tab index: 0 is works, 1 is plays and 2 is likes, as loadNextPage and reloadPageAt dispatch
     * on it. updateProgress reloads this tab when a local load finishes.
     */
    var currentTab = 0
    lateinit var mHomePageUserId: String
    var userPlayNum = 0
    var userScriptNum = 0
    var userLikeNum = 0
    var userIconUrl: String? = null
    val itemSpacing = DensityUtil.dp2px(11.0f)
    /**
     * Kept private and exposed read-only through items; after each change itemListEvent is set to
     * it so observers redraw.
     */
    private val itemList: ObservableList<HomePageItem> = ObservableArrayList<HomePageItem>()
    val items: ObservableList<HomePageItem>
        get() = itemList

    val userName = ObservableField<String>()
    val userDesc = ObservableField<String>()
    val isSelfPage = ObservableBoolean()
    val followed = ObservableBoolean(false)
    val worksLoadedEvent = SingleLiveEvent<Void>()
    val playsLoadedEvent = SingleLiveEvent<Void>()
    val reloadEvent = SingleLiveEvent<Void>()
    val userIconEvent = SingleLiveEvent<Bitmap>()
    val itemListEvent = SingleLiveEvent<List<HomePageItem>>()
    val localWorkListEvent = SingleLiveEvent<List<WorkData>>()
    /**
     * Local works from the database. Whenever page 1 is applied, applyItems re-adds the ones in
     * status 4 or -1 above the server items.
     */
    var sourceItems = mutableListOf<HomePageItem>()
    /**
     * Maps a work id to its load type: 0 once enqueueLoad starts the service, 1 after
     * updateProgress sees state 1. onLoadFinished removes the id, and an empty map stops the
     * service.
     */
    var loadStates: MutableMap<Long, Int> = mutableMapOf()
    val loadFailed = ObservableBoolean(false)
    var followStatus = ObservableField<String>()
    var totalCount = ObservableInt(0)
    var fansCount = ObservableInt(0)
    var likeCount2 = ObservableInt(0)
    val userInfoLoadedEvent = SingleLiveEvent<Void>()
    val itemIndexEvent = SingleLiveEvent<Int>()
    var pendingDeleteId: String? = ""
    /**
     * Page indices start at 1 and are set to -1 when a page comes back empty. Only reloadPageAt
     * resets them to 1.
     */
    var worksPageIndex = 1
    var playsPageIndex = 1
    var likesPageIndex = 1

    /**
     * mHomePageUserId is lateinit, so uploadFollowStatus throws if neither this nor loadUserInfo
     * has run first.
     */
    fun initHomePage(tab: Int, homePageUserId: String) {
        currentTab = tab
        mHomePageUserId = homePageUserId
        isSelfPage.set(homePageUserId == getUserId())
    }

    fun reloadFirstPage(tab: Int, homePageUserId: String) {
        reloadPageAt(tab, homePageUserId, 1)
    }

    /**
     * The index is advanced before the request, and the loader rolls it back on failure. For
     * example, index 2 becomes 3; if page 3 fails the index returns to 2, and the next call asks
     * for page 3 again.
     */
    fun loadNextPage(tab: Int, homePageUserId: String) {
        when (tab) {
            0 -> {
                worksPageIndex++
                loadWorksPage(homePageUserId, worksPageIndex)
            }
            1 -> {
                playsPageIndex++
                loadPlaysPage(homePageUserId, playsPageIndex)
            }
            2 -> {
                likesPageIndex++
                loadLikesPage(likesPageIndex)
            }
            else -> {
            }
        }
    }

    /**
     * Resets the tab's index to 1 but requests whatever page is passed in.
     */
    fun reloadPageAt(tab: Int, homePageUserId: String, page: Int) {
        when (tab) {
            0 -> {
                worksPageIndex = 1
                loadWorksPage(homePageUserId, page)
            }
            1 -> {
                playsPageIndex = 1
                loadPlaysPage(homePageUserId, page)
            }
            2 -> {
                likesPageIndex = 1
                loadLikesPage(page)
            }
            else -> {
            }
        }
    }

    fun loadWorksPage(homePageUserId: String, page: Int) {
        ApiClient.getApiService().getPlayList(page, homePageUserId, getUserId()).wrapFetchResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { response ->
                    if (response.code == 0) {
                        // A null data field on a successful response adds nothing and leaves the
                        // index as it was.
                        response.data?.let {
                            if (it.isEmpty()) {
                                // An empty page marks the end of the list by setting the index to
                                // -1.
                                worksPageIndex = -1
                            } else {
                                it.forEach { item -> item.isTypePlay = true }
                                // The page number is passed as applyItems' first argument, so page
                                // 1 rebuilds the list and later pages append to it.
                                applyItems(page, it)
                            }
                        }
                    } else if (page > 1 && worksPageIndex == page) {
                        // Rolls back only if no later call has moved the index on; page 1 is never
                        // rolled back.
                        worksPageIndex = page - 1
                    }
                    // Set on every response of every tab, so the flag reflects the last request
                    // that returned.
                    loadFailed.set(response.code != 0)
                    worksLoadedEvent.call()
                }
    }

    fun loadPlaysPage(homePageUserId: String, page: Int) {
        // Same flow as loadWorksPage, but items are flagged as not plays and playsLoadedEvent
        // fires.
        ApiClient.getApiService().getScriptList(page, homePageUserId, getUserId()).wrapReloadResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { response ->
                    if (response.code == 0) {
                        response.data?.let {
                            if (it.isEmpty()) {
                                playsPageIndex = -1
                            } else {
                                it.forEach { item -> item.isTypePlay = false }
                                applyItems(page, it)
                            }
                        }
                    } else if (page > 1 && playsPageIndex == page) {
                        playsPageIndex = page - 1
                    }
                    loadFailed.set(response.code != 0)
                    playsLoadedEvent.call()
                }
    }

    fun loadLikesPage(page: Int) {
        // Likes are fetched for the signed-in user rather than homePageUserId, and each item
        // counts as a play only when its type is "play". reloadEvent fires afterwards.
        ApiClient.getApiService().getLikeList(getUserId(), page).wrapRetryResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { response ->
                    if (response.code == 0) {
                        response.data?.let {
                            if (it.isEmpty()) {
                                likesPageIndex = -1
                            } else {
                                it.forEach { item -> item.isTypePlay = item.type == "play" }
                                applyItems(page, it)
                            }
                        }
                    } else if (page > 1 && likesPageIndex == page) {
                        likesPageIndex = page - 1
                    }
                    loadFailed.set(response.code != 0)
                    reloadEvent.call()
                }
    }

    fun loadLocalWorks(tab: Int) {
        // Runs only on the user's own page and only on the works tab.
        if (isSelfPage.get() && tab == 0) {
            Observable.just(true)
                    .subscribeOn(Schedulers.io())
                    .map {
                        val database = AppDatabase.getDatabase(getApplication())
                        // Reads the signed-in user's works that are still loading; PlayItemMapper
                        // then turns them into list rows.
                        database?.workDao()?.getLoadingWorks(getUserId())
                    }
                    .map(PlayItemMapper.instance)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { items ->
                        if (items.size > 0) {
                            // sourceItems is replaced and the local works are inserted at index 0,
                            // above the server items. Each one is then enqueued without retry, so
                            // its status is left unchanged.
                            sourceItems = items
                            itemList.addAll(0, sourceItems)
                            itemListEvent.value = itemList
                            sourceItems.forEach { item -> enqueueLoad(item.workId, false) }
                        }
                    }
        }
    }

    fun applyItems(tab: Int, data: List<HomePageItem>) {

        // A first argument of 1 rebuilds the list: it is cleared, refilled with source items in
        // status 4 or -1, and data is appended. For example, source statuses 4, 2 and -1 plus
        // three server items give five rows. Any other value just appends data.
        if (tab == 1) {
            itemList.clear()
            sourceItems.iterator().forEach {
                if (it.status == 4 || it.status == -1) {
                    itemList.add(it)
                }
            }
            itemList.addAll(data)
        } else {
            itemList.addAll(data)
        }

        itemListEvent.value = itemList
    }

    // Maps a load state reported for a work to its upload progress and status
    fun updateProgress(l: Long, state: Int) {
        // Only the first item with this work id is updated. State 1 records load type 1 before the
        // type is read.
        for (item in itemList) {
            if (l != item.workId) continue
            if (state == 1) {
                loadStates[l] = 1
            }

            // A work that was never enqueued, or has already finished, returns here before
            // itemListEvent is set.
            val loadType = loadStates[l] ?: return
            var progress = 0
            // Type 1 uses the fuller scale, while type 0 maps only states 3 to 5. For example,
            // state 3 gives 65 once state 1 was seen and 40 otherwise. Unlisted states give 0.
            if (loadType == 1) {
                when (state) {
                    1 -> progress = 10
                    2 -> progress = 25
                    3 -> progress = 65
                    4 -> progress = 90
                    5 -> progress = 100
                }
            } else {
                when (state) {
                    3 -> progress = 40
                    4 -> progress = 75
                    5 -> progress = 100
                }
            }

            when (state) {
                -1 -> {
                    // State -1 sets status 4 on the row and its source item, marks the database
                    // row through markWorkPending and ends tracking.
                    item.status = 4
                    markItemPublished(l)
                    markWorkPending(l)
                    onLoadFinished(l)
                }
                5 -> {
                    // State 5 sets status 2, drops the source item, deletes the database row and
                    // reloads the current tab's first page for the signed-in user.
                    item.status = 2
                    removeFromSourceItems(l)
                    resetLocalWorkState(l)
                    onLoadFinished(l)
                    reloadFirstPage(currentTab, getUserId())
                }
                1212, 1213 -> {
                    // States 1212 and 1213 take the same steps as -1 and also show the
                    // dx_act_pro_publish_pro_repeat text.
                    item.status = 4
                    markItemPublished(l)
                    markWorkPending(l)
                    onLoadFinished(l)
                    val showTips = context.resources.getString(R.string.dx_act_pro_publish_pro_repeat)
                    ToastHelper.getInstance(context).showText(showTips)
                }
            }
            // Rows in status 4 show zero progress whatever the state.
            if (item.status == 4) {
                item.progressUpload = 0
            } else {
                item.progressUpload = progress
            }
            break
        }

        itemListEvent.value = itemList
    }

    /**
     * Ends tracking for the work and stops LoadProductService once no tracked work is left.
     */
    private fun onLoadFinished(l: Long) {
        loadStates.remove(l)
        if (loadStates.isEmpty()) {
            context.stopService<LoadProductService>()
        }
    }

    /**
     * Deletes the work's database row on the io scheduler, then reloads the latest local works for
     * the current tab.
     */
    private fun resetLocalWorkState(l: Long) {
        Flowable.just(l)
                .subscribeOn(Schedulers.io())
                .map(LocalWorkDeleter.instance)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { loadLocalWorksByType(currentTab) }
    }

    /**
     * Sets the database row's loadProductStatus to 2 on the io scheduler; the result is only
     * logged.
     */
    fun markWorkPending(l: Long) {
        Flowable.just(l)
                .subscribeOn(Schedulers.io())
                .map(LocalWorkStatusUpdater(l))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LogConsumer.instance)
    }

    private fun markItemPublished(l: Long) {
        for (item in sourceItems) {
            if (item.workId == l) {
                item.status = 4
                break
            }
        }
    }

    private fun removeFromSourceItems(l: Long) {
        for (item in sourceItems) {
            if (item.workId == l) {
                // The break right after remove ends the for loop before its iterator steps over
                // the changed list, which would throw ConcurrentModificationException.
                sourceItems.remove(item)
                break
            }
        }
    }

    private fun removeFromItemList(l: Long) {
        for (item in itemList) {
            if (l == item.workId) {
                // Same pattern: break right after remove so the loop does not continue over the
                // changed list.
                itemList.remove(item)
                break
            }
        }
        itemListEvent.value = itemList
    }

    /**
     * Matches server items by id rather than by work id.
     */
    private fun removeItemById(id: String) {
        for (item in itemList) {
            if (id == item.id) {
                itemList.remove(item)
                break
            }
        }
        itemListEvent.value = itemList
    }

    /**
     * Changes likeNum by exactly one and sets likeStatus to 1 or 2. It then posts the row index so
     * only that row is refreshed; an unknown id posts nothing.
     */
    fun updateLikeCount(bindId: String, num: Int, increase: Boolean) {
        for (index in itemList.indices) {
            val item = itemList[index]
            if (bindId == item.id) {
                if (increase) {
                    item.likeNum = item.likeNum + 1
                    item.likeStatus = 1
                } else {
                    item.likeNum = item.likeNum - 1
                    item.likeStatus = 2
                }
                itemIndexEvent.value = index
                return
            }
        }
    }

    /**
     * Adjusts commentNum by one, then republishes the whole list even when no id matched.
     */
    fun updateCommentCount(bindId: String, num: Int, increase: Boolean) {
        for (item in itemList) {
            if (bindId == item.id) {
                if (increase) {
                    item.commentNum += 1
                } else {
                    item.commentNum -= 1
                }
                break
            }
        }
        itemListEvent.value = itemList
    }

    fun loadUserInfo(homePageUserId: String) {
        // Records the page owner and the self-page flag before the request, so both are set even
        // if the request fails.
        mHomePageUserId = homePageUserId
        isSelfPage.set(homePageUserId == getUserId())
        ApiClient.getApiService().getUserInfo(homePageUserId, UuidUtil.getUuid(getApplication()), getUserId()).wrapUserLookupResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { responseResult ->
                    if (responseResult.code == 0) {
                        // On success this fills the observable fields and counters, fires
                        // userInfoLoadedEvent and then loads the avatar. On failure the server
                        // message is shown.
                        responseResult.data?.let {
                            userName.set(it.nickName)
                            pendingDeleteId = it.nickName
                            userDesc.set(it.summary)
                            userIconUrl = it.photo
                            followStatus.set(it.followStatus)
                            totalCount.set(it.followNum)
                            fansCount.set(it.fansNum)
                            // likeCount is inherited from LikeViewModel.
                            likeCount.set(it.beLikeNum)
                            userPlayNum = it.playNum
                            userScriptNum = it.scriptNum
                            userLikeNum = it.likeNum
                            userInfoLoadedEvent.call()
                            applyUserIcon()
                        }
                    } else {
                        ToastHelper.getInstance(context).showText(responseResult.msg)
                    }
                }
    }

    /**
     * A missing or empty URL, a null bitmap and a failed load all fall back to the bundled default
     * icon, so every path ends in setUserIcon.
     */
    fun applyUserIcon() {
        val place = userIconUrl
        if (place == null || place.isEmpty()) {
            applyDefaultIcon()
        } else {
            Glide.with(context)
                    .load(ImageUrlUtils.getImageUrl(userIconUrl))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(bitmap: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                            if (bitmap == null) {
                                applyDefaultIcon()
                            } else {
                                setUserIcon(bitmap)
                            }
                        }

                        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                            super.onLoadFailed(e, errorDrawable)
                            applyDefaultIcon()
                        }
                    })
        }
    }

    fun applyDefaultIcon() {
        val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.dx_ic_user_def)
        setUserIcon(bitmap)
    }

    fun setUserIcon(userIc: Bitmap) {
        userIconEvent.value = userIc
    }

    fun loadLocalWorksByType(tab: Int) {
        // Skipped on other users' pages and on the likes tab. Tab 0 reads the latest finished work
        // and tab 1 the latest active one.
        if (isSelfPage.get() && tab != 2) {
            Observable.just(true)
                    .subscribeOn(Schedulers.io())
                    .map {
                        if (tab == 0) {
                            AppDatabase.getDatabase(getApplication())?.workDao()?.getLatestFinishedWork(getUserId())
                        } else {
                            AppDatabase.getDatabase(getApplication())?.workDao()?.getLatestActiveWork(getUserId())
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { workData ->
                        workData?.let {
                            // A non-empty result sets followed and is posted through
                            // localWorkListEvent; a null result posts nothing.
                            followed.set(!it.isEmpty())
                            localWorkListEvent.value = it
                        }
                    }
        }
    }

    fun hasFailedItem(workId: Long): Boolean {
        // Non-positive ids return false at once. Otherwise the result is true when any source item
        // with this id has status -1.
        if (workId <= 0) {
            return false
        }
        var count = 0
        sourceItems.forEach { homePageItem ->
            if (homePageItem.workId == workId && homePageItem.status == -1) {
                count++
            }
        }
        return count > 0
    }

    fun deleteWork(uuid: String, directorId: String, bindId: String?, workId: Long) {
        // Counts source items with this work id in status 4; only positive ids are checked.
        var count = 0
        if (workId > 0) {
            sourceItems.forEach {
                if (it.workId == workId && it.status == 4) {
                    ++count
                }
            }
        }
        // Such a work is removed only locally: the database row, the source item and the list row
        // are dropped, and no server request is sent.
        if (count > 0) {
            resetLocalWorkState(workId)
            removeFromSourceItems(workId)
            removeFromItemList(workId)
            ToastHelper.getInstance(context).showResId(R.string.dx_delete_success2)
            return
        }
        // On the server path bindId must be non-null, since !! throws otherwise.
        val request = PlayDeleteReq(uuid, directorId, bindId!!)
        ApiClient.getApiService().deletePlay(request).wrapRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ baseResult ->
                    if (baseResult.code == 0) {
                        ToastHelper.getInstance(context).showResId(R.string.dx_delete_success2)
                        // Both a non-zero code and a stream error show the failure toast.
                        removeItemById(bindId)
                    } else {
                        ToastHelper.getInstance(context).showResId(R.string.dx_delete_failed)
                    }
                }, { ToastHelper.getInstance(context).showResId(R.string.dx_delete_failed) })
    }

    /**
     * Follows the same server path as deleteWork, without the local check.
     */
    fun deleteScript(uuid: String, scriptId: String, bindId: String) {
        val request = ScriptDeleteReq(uuid, scriptId, bindId)
        ApiClient.getApiService().deleteScript(request).wrapRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ baseResult ->
                    if (baseResult.code == 0) {
                        ToastHelper.getInstance(context).showResId(R.string.dx_delete_success2)
                        removeItemById(bindId)
                    } else {
                        ToastHelper.getInstance(context).showResId(R.string.dx_delete_failed)
                    }
                }, { ToastHelper.getInstance(context).showResId(R.string.dx_delete_failed) })
    }

    /**
     * Sets status -1 on the first matching item in both lists, then republishes.
     */
    fun markItemFailed(l: Long) {
        for (item in sourceItems) {
            if (item.workId == l) {
                item.status = -1
                break
            }
        }
        for (item in itemList) {
            if (item.workId == l) {
                item.status = -1
                break
            }
        }
        itemListEvent.value = itemList
    }

    fun enqueueLoad(l: Long, retry: Boolean) {
        // Starts LoadProductService once per work id. The 0 entry stays until onLoadFinished, so
        // repeat calls in between do nothing. The check is repeated inside the lock so two callers
        // that passed the first check do not both start the service.
        if (loadStates[l] == null) {
            synchronized(this) {
                if (loadStates[l] == null) {
                    loadStates[l] = 0
                    if (retry) {
                        // With retry set, the item is first marked as failed (-1).
                        markItemFailed(l)
                    }
                    context.startService<LoadProductService>("VALUE_LOAD_SERVICE_WORKID" to l)
                }
            }
        }
    }

    fun uploadFollowStatus() {
        // Returns at once when no follow status has been loaded; the stored string is mapped by
        // SessionUtils before upload.
        val status = followStatus.get() ?: return
        val uploadStatus = SessionUtils.mapFollowStatus(status)
        val saveFollowReq = UploadFollowReq(UuidUtil.getUuid(context), mHomePageUserId, getUserId(), uploadStatus)
        ApiClient.getApiService().saveFollow(saveFollowReq).wrapRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { baseResult ->
                    if (baseResult.code != 0) {
                        ToastHelper.getInstance(context).showText(baseResult.msg)
                    } else {
                        val data = baseResult.data
                        // On success, broadcasts the server's follow status for this user over Bus
                        // (0 when data is null), then stores it as a string.
                        Bus.send(FollowStatusEvent(data?.followStatus ?: 0, mHomePageUserId))
                        data?.let { followStatus.set(it.followStatus.toString()) }
                    }
                }
    }
}
