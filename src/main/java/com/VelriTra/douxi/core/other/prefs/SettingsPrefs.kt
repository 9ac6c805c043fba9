/*
 * Exposes two preference values through PrefsHelper; each property reads or writes its own fixed
 * key on every access, with no cached copy.
 */
package com.VelriTra.douxi.core.other.prefs

import com.VelriTra.douxi.utils.PrefsHelper

object SettingsPrefs {

    /**
     * 敏感词
     */
    var sensitiveWords: String
        get() = PrefsHelper.getString(key = "sp_sensitive_words")
        set(value) {
            PrefsHelper.setString(key = "sp_sensitive_words", value = value)
        }

    /**
     * A boolean flag kept under its own key, read fresh on each get.
     */
    var showRoleDialog: Boolean
        get() = PrefsHelper.getBoolean(key = "sp_show_role_dialog_hine_one")
        set(value) {
            PrefsHelper.setBoolean(key = "sp_show_role_dialog_hine_one", value = value)
        }
}
