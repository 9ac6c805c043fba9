/*
 * Groups session helpers. refreshSession sends the device uuid and stored user id to the
 * session-update endpoint and passes the response on the main thread to SessionUpdateCallback,
 * which logs the user out when the code is not accepted. The other two functions are pure
 * mappings.
 */
package com.VelriTra.douxi.ui.helper

import android.app.Activity
import com.VelriTra.douxi.base.util.UuidUtil
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.base.util.hasUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.BaseResult
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.user.api.UpdateSessionReq
import com.VelriTra.douxi.core.user.prefs.UserPrefs
import com.VelriTra.douxi.ui.user.activity.LoginActivity
import com.VelriTra.douxi.utils.NetworkTools
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

/**
 * Utility helpers for session-related helpers in the UI layer.
 */
object SessionUtils {

    class SessionUpdateCallback(
        private val activity: Activity
    ) : Consumer<BaseResult<String>> {
        override fun accept(baseResult: BaseResult<String>) {
            // Any code other than 0 or 2 clears the saved user and opens the login screen.
            if (baseResult.code != 0 && baseResult.code != 2) {
                UserPrefs.saveUser(null)
                activity.startActivity<LoginActivity>()
            }
        }
    }

    /**
     * Does nothing unless a user id is stored and the network is available.
     */
    fun refreshSession(activity: Activity) {
        if (hasUserId() && NetworkTools.isNetworkAvailable(activity)) {
            val updateSession = ApiClient.getApiService().updateSession(
                session = UpdateSessionReq(
                    uuid = UuidUtil.getUuid(activity),
                    userId = getUserId()
                )
            )
            updateSession.wrapRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SessionUpdateCallback(activity))
        }
    }

    /**
     * "1" or "2" map to "cancel"; every other value, including an empty string, maps to "new".
     */
    fun mapFollowStatus(followStatus: String): String {
        return when (followStatus) {
            "1", "2" -> "cancel"
            else -> "new"
        }
    }

    /**
     * True for exactly these seven codes; any other code, including 0, is false.
     */
    fun isSessionInvalidCode(code: Int): Boolean {
        return code == 1000 ||
            code == 1002 ||
            code == 1003 ||
            code == 1004 ||
            code == 1201 ||
            code == 1209 ||
            code == 1210
    }
}
