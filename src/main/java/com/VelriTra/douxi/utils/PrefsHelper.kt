/*
 * Stores typed values in one private SharedPreferences file. Every setter goes through one shared
 * editor and commits synchronously, so the value is written before the call returns. Getters read
 * straight from the preferences and fall back to false, 0, an empty string or an empty set when a
 * key is absent.
 */
package com.VelriTra.douxi.utils

import android.content.Context
import android.content.SharedPreferences
import com.VelriTra.douxi.VelriTraApp

object PrefsHelper {
    /**
     * The file opens on first use of this object, so VelriTraApp.application must already be set by
     * then.
     */
    private val prefs: SharedPreferences = VelriTraApp.application.getSharedPreferences("VelriTra_dx", Context.MODE_PRIVATE)
    /**
     * This one editor is kept for the object's lifetime and reused by every setter and remove.
     * Each commit() blocks the calling thread until the write finishes.
     */
    private val editor: SharedPreferences.Editor = prefs.edit()

    fun setBoolean(key: String, value: Boolean) {
        editor.putBoolean(key, value)
        editor.commit()
    }

    fun getBoolean(key: String) = prefs.getBoolean(key, false)

    fun getBooleanOrDefault(key: String, value: Boolean) = prefs.getBoolean(key, value)

    fun setString(key: String, value: String) {
        editor.putString(key, value)
        editor.commit()
    }

    fun getString(key: String): String = prefs.getString(key, "")!!

    fun setInt(key: String, value: Int) {
        editor.putInt(key, value)
        editor.commit()
    }

    fun getInt(key: String) = prefs.getInt(key, 0)

    fun getIntOrDefault(key: String, value: Int) = prefs.getInt(key, value)

    fun setLong(key: String, value: Long) {
        editor.putLong(key, value)
        editor.commit()
    }

    fun getLong(key: String) = prefs.getLong(key, 0)

    fun setStringSet(key: String, set: Set<String>) {
        // The values are copied into a fresh set before storing. Later changes to the caller's set
        // therefore cannot alter the pending edit.
        val newSet = mutableSetOf<String>()
        newSet.addAll(set)
        editor.putStringSet(key, newSet)
        editor.commit()
    }

    /**
     * The non-null empty default means a missing key yields an empty set.
     */
    fun getStringSet(key: String): Set<String> = prefs.getStringSet(key, emptySet()) as Set<String>

    fun remove(key: String) {
        editor.remove(key)
        editor.commit()
    }
}
