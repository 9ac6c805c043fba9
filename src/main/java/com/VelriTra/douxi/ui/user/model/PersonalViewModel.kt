/*
 * Backs an editable profile screen. loadProfile fills the observable fields and the plain nickname
 * and summary copies from the server, the text watchers track edits and raise dirty, uploadAvatar
 * sends an image and puts its URL in avatarField, and saveProfile sends nickname, summary and
 * avatar URL back. The save request reads the plain vars and avatarField, not nameField or
 * summaryField. A successful save rewrites the stored user in UserPrefs and posts LoginState and
 * UserInfoSaveEvent on the bus. dirty is only ever set to true in this class.
 */
package com.VelriTra.douxi.ui.user.model

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.UuidUtil
import com.VelriTra.douxi.base.util.containsFilteredWord
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.base.util.getUserToken
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapModifyResult
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.api.wrapUserLookupResult
import com.VelriTra.douxi.core.user.UserInfo
import com.VelriTra.douxi.core.user.api.UserSaveReq
import com.VelriTra.douxi.core.user.prefs.UserPrefs
import com.VelriTra.douxi.ui.base.CallbackTextWatcher
import com.VelriTra.douxi.ui.user.login.LoginState
import com.VelriTra.douxi.ui.user.event.UserInfoSaveEvent
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class PersonalViewModel(val context: Application) : AndroidViewModel(context) {

    // name
    var nickname: String? = null

    /**
     * Filled by loadProfile; edits do not change nameField or phoneField, while avatarField also
     * takes uploaded URLs and is the avatar value that saveProfile sends.
     */
    val nameField = ObservableField<String>()
    val phoneField = ObservableField<String>()
    val avatarField = ObservableField<String>()

    // sign
    var summary: String? = null

    /**
     * Kept in step with summary by summaryWatcher, whereas the nickname watcher leaves nameField
     * untouched.
     */
    val summaryField = ObservableField<String>()

    /**
     * uploadSuccess is true only when the upload response carries data. saveSuccess follows the
     * response code and is set only when a response arrives.
     */
    val uploadSuccess = SingleLiveEvent<Boolean>()
    val saveSuccess = SingleLiveEvent<Boolean>()

    val dirty = ObservableBoolean(false)

    /**
     * Only a real change marks dirty; setting identical text is ignored.
     */
    var nicknameWatcher = CallbackTextWatcher { text ->
        if (nickname != text) {
            nickname = text
            dirty.set(true)
        }
    }

    var summaryWatcher = CallbackTextWatcher { text ->
        if (summary != text) {
            summary = text
            // Mirrors the edit into summaryField, so anything bound to it shows the typed text.
            summaryField.set(text)
            dirty.set(true)
        }
    }

    fun loadProfile() {
        // Looks up the current user by stored id and device uuid; a non-zero code shows the server
        // message and leaves every field as it was.
        ApiClient.getApiService().getUserInfo(getUserId(), UuidUtil.getUuid(context), "")
                .wrapUserLookupResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.code == 0) {
                        it.data?.apply {
                            nameField.set(nickName)
                            phoneField.set(phone)
                            avatarField.set(photo)
                            summaryField.set(summary)

                            nickname = nickName
                            // The qualifier writes the view model's summary, while the bare
                            // summary on the right is read through the inner apply receiver, the
                            // response object.
                            this@PersonalViewModel.summary = summary
                        }
                    } else {
                        ToastHelper.getInstance(context).showText(it.msg)
                    }
                })
    }

    fun saveProfile() {
        // The sensitive-word check runs before the blank check, so a filtered summary is reported
        // even when the nickname is blank.
        if (containsFilteredWord(summary) || containsFilteredWord(nickname)) {
            ToastHelper.getInstance(context).showResId(R.string.dx_sensitive_words_hint)
            return
        }

        // Blank rather than empty: a nickname of only spaces is rejected, while a null summary is
        // sent as an empty string.
        if (nickname.isNullOrBlank()) {
            ToastHelper.getInstance(context).showResId(R.string.dx_personal_nickname_empty_hint)
            return
        }

        // The phone comes from UserPrefs, where login saved it, not from phoneField.
        val phone = UserPrefs.getPhone()
        ApiClient.getApiService()
                .saveUser(UserSaveReq(getUserId(), nickname ?: "", "", avatarField.get() ?: "", summary
                        ?: "", phone, UuidUtil.getUuid(context)))
                .wrapModifyResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.code == 0) {
                        // The stored UserInfo is built from the values just sent plus the current
                        // id and token, not from the response.
                        val info = UserInfo(getUserId(), nickname, "", avatarField.get()
                                ?: "", summary, 0, getUserToken())
                        UserPrefs.saveUser(info)
                        // Sent with no argument here, unlike the LoginState(true) posted at login.
                        Bus.send(LoginState())
                        Bus.send(UserInfoSaveEvent())
                        saveSuccess.value = true
                        ToastHelper.getInstance(context).showResId(R.string.dx_rewrite_success)
                    } else {
                        saveSuccess.value = false
                        ToastHelper.getInstance(context).showText(it.msg)
                    }
                })
    }

    fun uploadAvatar(file: File, fileName: String) {
        // The same seconds string goes into the form and into the signature, so both carry one
        // timestamp.
        val time = com.VelriTra.base.utils.TimeUtils.currentTimeSeconds().toString()
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file_type", 0.toString())
                .addFormDataPart("userId", getUserId())
                .addFormDataPart("time", time)
                .addFormDataPart("resource_type", 4.toString())
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("file"), file))
                .build()
        // request signature: MD5 of salt, time and user id
        val authentication = com.VelriTra.base.utils.MD5Util.getMD5String("SIGN_SALT_PLACEHOLDER" + time + getUserId())
        // The signature travels as its own argument beside the multipart body; only the time and
        // user id feed it, never the file content.
        ApiClient.configServiceV2.uploadForm(authentication, requestBody)
                .wrapRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Takes the first entry of result.info as the new avatar; the change is local
                    // and only marks dirty until saveProfile sends it.
                    it.data?.let { result ->
                        avatarField.set(result.info[0].url)
                        dirty.set(true)
                    }
                    // True exactly when data was present, whatever the response code; the server
                    // message is shown in both cases.
                    uploadSuccess.value = it.data != null
                    ToastHelper.getInstance(context).showText(it.msg!!)
                }, Consumer {
                    uploadSuccess.value = false
                })
    }

}
