/*
 * Backs a phone-and-code login screen. Two text watchers copy typed input into phone and code and
 * recompute the enable flags, sendCode asks the server for an SMS code, and login submits both
 * values. Results reach the UI only through the SingleLiveEvent fields, as integer states or
 * booleans, and through toasts. A successful login stores the user and phone in UserPrefs and
 * posts LoginState(true) on the bus before setting loginState. The ready flag blocks a second
 * login request until the success or error callback of the first one resets it.
 */
package com.VelriTra.douxi.ui.user.model

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import com.VelriTra.base.utils.TimeUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.UuidUtil
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapLoginResult
import com.VelriTra.douxi.core.api.wrapSendResult
import com.VelriTra.douxi.core.user.api.UserLoginReq
import com.VelriTra.douxi.core.user.api.sendCodeReq
import com.VelriTra.douxi.core.user.prefs.UserPrefs
import com.VelriTra.douxi.ui.base.CallbackTextWatcher
import com.VelriTra.douxi.ui.user.login.LoginState
import com.VelriTra.douxi.utils.PhoneUtil
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class LoginViewModel(val context: Application) : AndroidViewModel(context) {

    /**
     * 登录状态
     * 3: 登录成功
     * 4: 登录成功（isRegister == 1）
     */
    val loginState = SingleLiveEvent<Int>()

    /**
     * 发送验证码状态
     * 1: 手机号为空或手机格式错误
     * 2: 发送验证码中
     * 3: 短信验证码获取成功
     */
    val sendCodeState = SingleLiveEvent<Int>()

    /**
     * True only while both phone and code are non-empty; it is recomputed on every edit of either
     * field.
     */
    val loginEnabled = SingleLiveEvent<Boolean>()

    /**
     * True only while phone is non-empty and passes PhoneUtil.isValidPhone; only phone edits
     * recompute it.
     */
    val sendCodeEnabled = SingleLiveEvent<Boolean>()

    var phone: String? = null
    var code: String? = null

    // 防止重复点击
    var ready = true

    /**
     * Phone edits refresh both flags, because login also needs a phone.
     */
    var phoneWatcher = CallbackTextWatcher {
        this.phone = it
        updateSendCodeEnabled()
        updateLoginEnabled()
    }

    /**
     * Code edits touch only loginEnabled, since sending a code depends on the phone alone.
     */
    var codeWatcher = CallbackTextWatcher {
        this.code = it
        updateLoginEnabled()
    }

    private fun updateSendCodeEnabled() {
        sendCodeEnabled.value = !phone.isNullOrEmpty() && PhoneUtil.isValidPhone(phone)
    }

    /**
     * Checks emptiness only, not phone format; login() repeats both checks and reports a malformed
     * number with a toast.
     */
    private fun updateLoginEnabled() {
        loginEnabled.value = !phone.isNullOrEmpty() && !code.isNullOrEmpty()
    }

    fun sendCode() {
        // The phone is checked again here instead of relying on sendCodeEnabled, so any number
        // PhoneUtil rejects ends at state 1 and no request is sent.
        if (!PhoneUtil.isValidPhone(phone)) {
            sendCodeState.value = 1
            return
        }

        // 发送验证码申请
        sendCodeState.value = 2
        // 不处理异常
        ApiClient.getApiService().sendCode(sendCodeReq(phone!!))
                .wrapSendResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // A non-zero code leaves sendCodeState at 2 and only shows the server message.
                    if (it.code == 0) {
                        ToastHelper.getInstance(context).showResId(R.string.dx_send_code_success)
                        sendCodeState.value = 3
                    } else {
                        ToastHelper.getInstance(context).showText(it.msg)
                    }
                }, Consumer {
                })
    }

    fun login() {
        // Input checks come before the ready guard, so rejected input never leaves ready stuck at
        // false.
        if (phone.isNullOrEmpty() || code.isNullOrEmpty()) {
            ToastHelper.getInstance(context).showResId(R.string.dx_login_mobile_or_code_empty_hint)
            return
        }

        if (!PhoneUtil.isValidPhone(phone)) {
            ToastHelper.getInstance(context).showResId(R.string.dx_login_mobile_wrong_hint)
            return
        }

        // ready is cleared before the request is made, so a second tap while a request is in
        // flight returns here; both callbacks set it back.
        if (ready.not()) return
        ready = false
        val api = ApiClient.getApiService()
        val uuid = UuidUtil.getUuid(context)
        val time = TimeUtils.currentTimeSeconds()
        val req = UserLoginReq(phone!!, code!!, uuid, 0, "", "", time, "")
        api.login(req)
                .wrapLoginResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.code == 0) {
                        // With code 0 but null data, nothing is saved or posted and loginState is
                        // not set, though ready is still reset below.
                        it.data?.apply {
                            UserPrefs.saveUser(this)
                            // The qualifier makes this read the view model's phone inside apply,
                            // not a member of the response object.
                            UserPrefs.savePhone(this@LoginViewModel.phone!!)

                            Bus.send(LoginState(true))
                            ToastHelper.getInstance(context).showResId(R.string.dx_login_success)
                            // isRegister == 1 maps to state 4; any other value maps to 3.
                            if (isRegister == 1) {
                                loginState.value = 4
                            } else {
                                loginState.value = 3
                            }
                        }
                    } else {
                        ToastHelper.getInstance(context).showText(it.msg)
                    }
                    ready = true
                }, Consumer {
                    ready = true
                })
    }

}
