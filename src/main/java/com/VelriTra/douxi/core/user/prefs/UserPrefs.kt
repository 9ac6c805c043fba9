/*
 * Persists user profile strings through PrefsHelper under fixed keys and reads them back one field
 * at a time. saveUser writes six profile keys together. The phone lives under its own key, which
 * only savePhone writes and saveUser never touches.
 */
package com.VelriTra.douxi.core.user.prefs

import com.VelriTra.douxi.core.user.UserInfo
import com.VelriTra.douxi.utils.PrefsHelper

object UserPrefs {

    // A missing user or a missing field is stored as an empty string
    fun saveUser(user: UserInfo?) {
        user?.let {
            PrefsHelper.setString("sp_user_id", user.userId ?: "")
            PrefsHelper.setString("sp_user_nickname", user.nickName ?: "")
            PrefsHelper.setString("sp_user_photo", user.photo ?: "")
            PrefsHelper.setString("sp_user_sign", user.sgin ?: "")
            PrefsHelper.setString("sp_user_summary", user.summary ?: "")
            PrefsHelper.setString("sp_user_sid", user.sid ?: "")
        } ?: run {
            PrefsHelper.setString("sp_user_id", "")
            PrefsHelper.setString("sp_user_nickname", "")
            PrefsHelper.setString("sp_user_photo", "")
            PrefsHelper.setString("sp_user_sign", "")
            PrefsHelper.setString("sp_user_summary", "")
            PrefsHelper.setString("sp_user_sid", "")
        }
    }

    fun getUserId(): String {
        // Returns whatever PrefsHelper.getString gives for this key, including for a key that was
        // never set.
        return PrefsHelper.getString("sp_user_id")
    }

    /**
     * Because the phone is kept apart from saveUser, clearing the user with null leaves the saved
     * phone in place.
     */
    fun savePhone(phone: String) {
        PrefsHelper.setString("sp_user_phone", phone)
    }

    fun getNickName(): String {
        return PrefsHelper.getString("sp_user_nickname")
    }

    fun getPhoto(): String {
        return PrefsHelper.getString("sp_user_photo")
    }

    fun getPhone(): String {
        return PrefsHelper.getString("sp_user_phone")
    }

    fun getSummary(): String {
        return PrefsHelper.getString("sp_user_summary")
    }


    fun getSid(): String {
        return PrefsHelper.getString("sp_user_sid")
    }
}
