/*
 * Backs a publish screen where the user sets a title and sees a category hint, tags and a publish
 * type. initData fills the observable fields from workCompound, and the title watcher then keeps
 * the character count, the overLimit flag and the player's title in step with what is typed.
 * submitEnabled is recomputed on each title edit and in updateTitle; it needs both a non-blank
 * title and a category. The click handlers only fire single events for the view to observe.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import android.databinding.ObservableArrayList
import android.databinding.ObservableField
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.core.user.prefs.UserPrefs
import com.VelriTra.douxi.ui.base.CallbackTextWatcher
import com.VelriTra.douxi.utils.Logger
import org.jetbrains.anko.AnkoLogger

class ProductPublishViewModel(context: Application) : BaseWorkViewModel(context),AnkoLogger {

    val dataReady = ObservableField<Boolean>()
    //视频标题
    val title = ObservableField<String>()
    private val appContext = context
    //标题字数限制
    val overLimit = SingleLiveEvent<Boolean>()
    //标签,类属集合
    val tags = ObservableArrayList<String>()
    //确定点击事件
    val confirmEvent = SingleLiveEvent<Void>()
    //取消点击事件
    val cancelEvent = SingleLiveEvent<Void>()
    //编辑后完成事件
    val finishEvent = SingleLiveEvent<Void>()

    val titleHint = ObservableField<String>()

    val publishType = SingleLiveEvent<Int>()

    val titleCount = ObservableField("0/50")
    val userName = ObservableField<String>()

    val submitEnabled = SingleLiveEvent<Boolean>()

    //文本编辑框
    val titleWatcher: CallbackTextWatcher = CallbackTextWatcher { s ->
        if (s.length <= 50) {
            overLimit.value = false
            titleCount.set("${s.length}/50")
            workCompound.getPlayer().setTitle(s)
        } else {
            title.set(s.substring(0, 50))
            overLimit.value = true
        }
        // the hint must hold a real category, not the "empty" placeholder text
        submitEnabled.value = !s.isNullOrBlank() && !(titleHint.get().isNullOrBlank() || titleHint.get().equals(
            appContext.getString(R.string.dx_pro_public_script_title_empty)
        ))

    }

    fun initData() {
        // The player's title wins, with playTitle as the fallback. If both are null, the player
        // gets "" and the count shows "0/50".
        var scriptTitle = workCompound.getPlayer().title
        if (scriptTitle.isNullOrBlank()) {
            scriptTitle = workCompound.currentContent?.playTitle
        }
        workCompound.getPlayer().setTitle(scriptTitle ?: "")
        title.set(scriptTitle)
        titleCount.set("${scriptTitle?.length ?: 0}/50")

        val classValue = workCompound.script.getTitle()

        if (classValue.isNullOrBlank()) {

            titleHint.set(appContext.getString(R.string.dx_pro_public_script_title_empty))
        } else {

            titleHint.set(
                String.format(
                    appContext.getString(R.string.dx_pro_public_script_title),
                    classValue
                )
            )
        }

        // Tags and publishType are set only when imagePaths is non-null, and timeLines is then
        // required to be non-null.
        val tagList = workCompound.cache.imagePaths
        if (tagList != null) {
            tags.addAll(tagList)
            val list = workCompound.controller.timeLines
            var flag = false
            // the first item of type 3 or 1 decides the publish type
            loop@ for (item in list!!) {
                Logger.debug("initData contentType = ${item.contentType}")
                when (item.contentType) {
                    3 -> {

                        break@loop
                    }
                    1 -> {

                        flag = true
                        break@loop
                    }
                    else -> {

                        continue@loop
                    }
                }
            }
            Logger.debug("initData flag is :${flag}")
            // For contentTypes [2, 1, 3], the first match is 1, so the type is 2. For [3, 1], or
            // with no 1 or 3, the type is 1.
            publishType.value = if (flag) 2 else 1

        }

        dataReady.set(true)
        overLimit.value = false
        userName.set(UserPrefs.getNickName())
        // The raw category is checked here, while the watcher compares the hint against the
        // placeholder text.
        submitEnabled.value = !title.get().isNullOrBlank() && !classValue.isNullOrBlank()
    }

    fun updateTitle(title: String) {
        // The parameter is the category, while this.title is the typed title. Both must be
        // non-blank for submit to be enabled.
        submitEnabled.value = !this.title.get().isNullOrBlank() && !title.isNullOrBlank()
        if (title.isNullOrBlank()) {
            titleHint.set(appContext.getString(R.string.dx_pro_public_script_title_empty))
        } else {
            titleHint.set(
                String.format(
                    appContext.getString(R.string.dx_pro_public_script_title),
                    title
                )
            )
        }
    }

    fun titleHintText(): String? {
        return titleHint.get()
    }
    fun onCancelClick() {
        cancelEvent.call()
    }


    fun onConfirmClick() {
        confirmEvent.call()
    }

    fun onFinishClick() {
        finishEvent.call()
    }


}
