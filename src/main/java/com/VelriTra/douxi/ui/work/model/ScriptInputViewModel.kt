/*
 * Keeps the state of a script-input screen for one role as observable fields and one-shot events
 * that a bound view reads and triggers. init must run first: it fills the lateinit scriptContent
 * that firstRole and getNextRole read, and sets the role name that loadFaceList uses to fetch
 * faces from workCompound.dataStore. loadFaceList fills faceList2, which faceGroupName then reads;
 * findBracketText works only on the text it is given.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import android.databinding.ObservableArrayList
import android.databinding.ObservableField
import android.databinding.ObservableList

import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.core.other.prefs.SettingsPrefs
import com.VelriTra.douxi.core.resource.Face
import com.VelriTra.douxi.core.work.script.ScriptContent
import com.VelriTra.douxi.ui.base.CallbackTextWatcher
import com.VelriTra.douxi.utils.DensityUtils
import com.VelriTra.douxi.utils.ToastHelper

import org.jetbrains.anko.AnkoLogger

class ScriptInputViewModel(context: Application) : ComFaceViewModel(context), AnkoLogger {
    val appContext: Application
    val faceSizePx: Int

    lateinit var scriptContent: ScriptContent
    var faceId: String? = null
    val roleName = ObservableField<String>()
    val faceList2:ObservableList<Face> = ObservableArrayList<Face>()
    val tabIndex = ObservableField(0)
    val panelVisible = ObservableField(false)
    val autoSaveEnabled = ObservableField(false)
    val refreshEvent = SingleLiveEvent<Void>()
    val submitEvent = SingleLiveEvent<Void>()
    val faceChanged = ObservableField(false)
    val messageEvent = SingleLiveEvent<String>()
    val canEdit = ObservableField(true)
    /**
     * On each text change, flags faceChanged when the text differs from faceId and posts the raw
     * text through messageEvent.
     */
    var faceWatcher = CallbackTextWatcher { s ->
        faceChanged.set(faceId != s)
        messageEvent.value = s
    }

    fun init(role: String, tabPosition: Int, selectedFaceId: String?) {
        scriptContent = workCompound.script.getScriptContent()

        roleName.set(role)
        tabIndex.set(tabPosition)
        if (tabPosition == 0) {
            // The stored flag is exposed through autoSaveEnabled and then inverted in the prefs,
            // so successive inits on tab 0 alternate between true and false.
            val showRoleDialog = SettingsPrefs.showRoleDialog
            autoSaveEnabled.set(showRoleDialog)
            SettingsPrefs.showRoleDialog = !showRoleDialog
        }
        faceId = selectedFaceId ?: ""
    }

    fun setTabIndex(i: Int) {
        tabIndex.set(i)
    }

    fun setRoleName(newRole: String) {
        roleName.set(newRole)
    }

    fun togglePanel() {
        panelVisible.set(!panelVisible.get()!!)
    }

    fun refresh2() {
        refreshEvent.call()
    }

    fun submit() {
        submitEvent.call()
    }

    fun loadFaceList() {
        var resources = workCompound.dataStore.getRoleResources(roleName.get().toString())
        // On a null or empty resource list a toast is shown and faceList2 keeps its previous
        // contents.
        if (resources == null || resources.isEmpty()) {
            ToastHelper.getInstance(appContext).showResId(R.string.dx_get_face_list_failed)
            return
        }
        val roleResource = workCompound.dataStore.getRoleResource(roleName.get()!!)
        val mainFaceId = roleResource?.defaultFilename ?: ""
        faceList2.clear()

        for (resource in resources) {
            // A resource goes to the front when its nameId is a substring of the role's default
            // filename; each match is inserted at position 0, so with several matches the last one
            // ends up first.
            if (mainFaceId.contains(resource.nameId)) {
                faceList2.add(0, resource)
            } else {
                faceList2.add(resource)
            }
        }
    }

    val firstRole: String?
        get() = if (scriptContent.roles.isEmpty()) null else scriptContent.roles[0]

    /**
     * Wraps from the last role to the first, e.g. roles [A, B, C] give B for A and A for C.
     * Returns an empty string when curRole is not among the roles; with duplicate roles the last
     * match decides.
     */
    fun getNextRole(curRole: String): String {
        var nextRole = ""
        val roleList = scriptContent.roles
        for (i in 0..roleList.size - 1) {
            if (curRole == roleList[i]) {
                if (i == scriptContent.roles.size - 1) {
                    nextRole = scriptContent.roles[0]
                } else {
                    nextRole = scriptContent.roles[i + 1]
                }
            }
        }
        return nextRole
    }

    /**
     * Returns the text between the nearest '[' before index and the nearest ']' at or after it, or
     * null if either scan first meets the opposite bracket or the text edge. Example: "ab[cd]e"
     * with index 4 finds '[' at 2 and ']' at 5 and returns "cd".
     */
    fun findBracketText(editTextContent: String, index: Int): String? {
        var startIdx = -1
        var endIdx = -1

        // 检查光标所在位置是否在中括号内部
        for (i in index-1 downTo 0) {
            if (editTextContent[i] == ']') {
                break
            }
            if (editTextContent[i] == '[') {
                startIdx = i
                break
            }
        }
        for (i in index until editTextContent.length) {
            if (editTextContent[i] == '[') {
                break
            }
            if (editTextContent[i] == ']') {
                endIdx = i
                break
            }
        }

        return if (startIdx != -1 && endIdx != -1) {
            editTextContent.substring(startIdx + 1, endIdx)
        } else {
            null
        }
    }

    /**
     * Second-to-last path segment of the first face, so "a/b/c.png" gives "b"; an empty list or a
     * path without "/" gives an empty string.
     */
    val faceGroupName: String
        get() {
            if (!faceList2.isEmpty()) {
                val path = faceList2[0].localPath
                val segments = path.split("/")
                if (segments.size >= 2) {
                    return segments[segments.size - 2]
                }
            }
            return ""
        }

    fun loadIfNeeded() {
        if (!hasMore) {
            refresh()
        }
    }

    init {
        appContext = context
        faceSizePx = DensityUtils.dp2px(appContext, 11f)
    }
}
