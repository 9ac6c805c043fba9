/*
 * Turns the script held by workCompound into a flat list of SmartEditItem entries for a smart-edit
 * view and writes an edited list back. buildPreviewItems produces the list; applyPreview checks
 * limits, then uses findPlaceIndices to treat each place item as the start of a scene and the
 * private helpers to find each item's scene and speaker before rewriting scenes, roles and
 * dialogs. Face names, bracketed face tags and the selected tab are kept in observable fields for
 * binding.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application
import android.content.Context
import android.databinding.ObservableArrayList
import android.databinding.ObservableInt

import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.BaseApp
import com.VelriTra.douxi.base.util.StringUtils
import com.VelriTra.douxi.core.work.script.DialogType
import com.VelriTra.douxi.core.work.script.SmartEditItem
import com.VelriTra.douxi.ui.helper.ScriptUtils

import io.reactivex.Flowable

class SmartEditViewModel(application: Application) : BaseWorkViewModel(application) {
    val faceNames = ObservableArrayList<String>()
    val faceTags = ObservableArrayList<String>()
    var selectedTab = ObservableInt(-1)

    /**
     * TYPE_ and TAB_ values overlap (TAB_SCENE and TYPE_PLACE are 0, TAB_DIALOG and
     * TYPE_DESCRIPTION are 1, TAB_ROLE, TAB_ASIDE and TYPE_ROLE are 2), so items built with tab
     * codes are read back with type codes.
     */
    companion object {
        const val TYPE_NONE = -1
        const val TYPE_PLACE = 0
        const val TYPE_DESCRIPTION = 1
        const val TYPE_ROLE = 2
        const val TYPE_CONTENT = 3
        const val TYPE_EXTRA = 4

        const val TAB_ROLE = 2
        const val TAB_FACE = 4

        const val TAB_SCENE = 0
        const val TAB_DIALOG = 1
        const val TAB_ASIDE = 2
        const val REQUEST_CODE_FACE = 102
    }

    /**
     * Each scene yields a place item, a description item when present, and per dialog a role item
     * followed by a content item; ASIDE dialogs and ORIGIN dialogs without a role are labelled
     * with the aside string, other dialog types get only a content item. The result is never
     * empty.
     */
    fun buildPreviewItems(): List<SmartEditItem> {
        val aside = BaseApp.getAppContext().resources.getString(R.string.yf_aside)
        val items = ArrayList<SmartEditItem>()
        for (i in 0 until workCompound.script.getSceneCount()) {
            val scene = workCompound.script.getSceneEditor(i)!!.getScene()
            items.add(SmartEditItem(TAB_SCENE, scene.place ?: ""))
            if (!scene.description.isNullOrEmpty()) {
                items.add(SmartEditItem(TAB_DIALOG, scene.description ?: ""))
            }
            scene.dialog?.forEach { d ->
                when (d.type) {
                    DialogType.ASIDE.ordinal -> {
                        items.add(SmartEditItem(TAB_ROLE, aside))
                    }

                    DialogType.ORIGIN.ordinal -> {
                        items.add(SmartEditItem(TAB_ROLE, d.role ?: aside))
                    }
                }
                items.add(SmartEditItem(TYPE_CONTENT, d.content ?: ""))
            }
        }
        // append script roles that no item mentions yet
        for (s in findUnusedFaces(items)) {
            items.add(SmartEditItem(TAB_ROLE, s))
        }
        // deal empty items
        if (items.size == 0) {
            items.add(SmartEditItem(TAB_SCENE, ""))
        }
        return items
    }

    /**
     * Returns, in script order, the script roles that no non-aside role item in the list names;
     * matching is exact.
     */
    private fun findUnusedFaces(list: List<SmartEditItem>): List<String> {
        val aside = BaseApp.getAppContext().resources.getString(R.string.yf_aside)
        val pickedFaces = ArrayList<String>()
        for (f in list) {
            if (f.type == TAB_ROLE && f.content != aside && !pickedFaces.contains(f.content)) {
                pickedFaces.add(f.content)
            }
        }
        val faces = workCompound.script.getRoles()
        val usedFaces = ArrayList<String>()
        for (faceName in faces) {
            if (!pickedFaces.contains(faceName)) {
                usedFaces.add(faceName)
            }
        }
        return usedFaces
    }

    private fun isEmptyPreview(list: List<SmartEditItem>): Boolean {
        // list[0] is read before the size check, so the list must not be empty.
        return list[0].content.isEmpty() && list.size == 1
    }

    fun setFaceNames(list: List<String>) {
        faceNames.clear()
        faceNames.addAll(list)
    }

    fun getFaceListObservable(): Flowable<List<String>> {
        return workCompound.dataStore.loadResourceNames()
    }

    /**
     * Appends without clearing, so repeated calls accumulate tags; each name becomes "[name]", the
     * form ScriptInputViewModel.findBracketText extracts.
     */
    fun addFaceTags(faceList: List<String>) {
        val tags = ArrayList<String>()
        for (f in faceList) {
            tags.add("[$f]")
        }
        faceTags.addAll(tags)
    }

    fun setSelectedTab(position: Int) {
        selectedTab.set(position)
    }

    /**
     * Subtracts tabHeight minus bottomMargin from the tab's own popup height; e.g. a 200 px scene
     * popup with a 48 px tab and 8 px margin gives 160. Tabs other than scene, role and face give
     * 0.
     */
    fun getPopupHeight(context: Context, tabId: Int): Int {
        val tabHeight =
            context.resources.getDimensionPixelSize(R.dimen.dx_smart_edit_tab_height)
        val bottomMargin =
            context.resources.getDimensionPixelSize(R.dimen.dx_smart_edit_pop_margin_bottom)
        return when (tabId) {
            TAB_SCENE -> context.resources.getDimensionPixelSize(R.dimen.dx_smart_edit_pop_scene_title_height) - (tabHeight - bottomMargin)
            TAB_ROLE -> context.resources.getDimensionPixelSize(R.dimen.dx_smart_edit_pop_role_height) - (tabHeight - bottomMargin)
            TAB_FACE -> context.resources.getDimensionPixelSize(R.dimen.dx_smart_edit_pop_face_height) - (tabHeight - bottomMargin)
            else -> 0
        }
    }

    /**
     * Cycles ROLE to CONTENT to EXTRA; every other value, EXTRA included, leads back to ROLE.
     */
    fun nextTabType(tabId: Int): Int {
        return when (tabId) {
            TYPE_ROLE -> TYPE_CONTENT
            TYPE_CONTENT -> TYPE_EXTRA
            else -> TYPE_ROLE
        }
    }

    /**
     * Returns 1 for more than two place items and 2 for more than four role names, both before the
     * script is touched; otherwise rewrites scenes, roles and dialogs from the items and returns
     * 0.
     */
    fun applyPreview(datas: List<SmartEditItem>): Int {
        val placeMap = findPlaceIndices(datas)
        if(placeMap.size > 2) return 1
        val faceList = buildFaceList(datas)
        if (faceList.size > 4) return 2

        syncScenes(placeMap.size)
        removeStaleFaces(faceList)

        // The role list is rebuilt from scratch, skipping the first collected name and passing
        // each other one through StringUtils.abbreviate with limit 10.
        workCompound.script.removeAllRoles()
        faceList.forEachIndexed { index, face ->
            if(index != 0) workCompound.script.addRole(StringUtils.abbreviate(face, 10))
        }

        datas.forEachIndexed { index, item ->
            if (item.type == TYPE_PLACE) {
                // The item's position in placeMap is the scene it fills, e.g. with placeMap [0, 5]
                // the item at 5 sets scene 1.
                val origIndex = indexOfValue(index, placeMap)
                val targetScene = workCompound.script.getSceneEditor(origIndex)
                targetScene?.setPlace(StringUtils.abbreviate(item.content, 10))
                return@forEachIndexed
            }
            // Other items belong to the scene whose place entry is the last one before them; items
            // before the first place fall to scene 0.
            val sceneIndex = findNearestIndex(index, placeMap)
            val targetScene = workCompound.script.getSceneEditor(sceneIndex)
            when (item.type) {
                TYPE_DESCRIPTION -> {
                    // The new text is appended to the existing description and the whole is
                    // abbreviated with limit 25.
                    targetScene?.setDescription(
                        StringUtils.abbreviate(
                            "${targetScene.getDescription()}${item.content}",
                            25
                        )
                    )
                }

                TYPE_CONTENT, TYPE_EXTRA -> {
                    // The speaker is the nearest role item back to this scene's place entry; with
                    // none, or with the aside label, the text becomes an aside dialog.
                    val role = findRoleBefore(index, datas, placeMap[sceneIndex])
                    val panelRole = StringUtils.abbreviate(role, 10)
                    val aside = BaseApp.getAppContext().resources.getString(R.string.yf_aside)
                    val content = StringUtils.abbreviate(
                        item.content,
                        50
                    )
                    var remainingContent = ""
                    // Text past the 50th character goes into a second dialog of the same kind
                    // without shortening: a 120-character line yields the abbreviated first part
                    // plus a 70-character remainder.
                    if(item.content.length>50){
                        remainingContent = item.content.substring(50)
                    }
                    if (panelRole.isNotEmpty() && panelRole != aside) {
                        targetScene?.addOriginDialog(panelRole, content, null)
                        if(remainingContent.isNotEmpty()){
                            targetScene?.addOriginDialog(panelRole, remainingContent, null)
                        }
                    } else {
                        targetScene?.addAsideDialog(content)
                        if(remainingContent.isNotEmpty()){
                            targetScene?.addAsideDialog(remainingContent)
                        }
                    }
                }

            }
        }

        return 0
    }

    fun findPlaceIndices(datas: List<SmartEditItem>): MutableList<Int> {
        val res = ArrayList<Int>()
        datas.forEachIndexed { index, smartEditItem ->
            if (smartEditItem.type == TYPE_PLACE) {
                res.add(index)
            }
        }
        return res
    }

    fun buildFaceList(datas: List<SmartEditItem>): List<String> {
        return ScriptUtils.collectRoleNames(getApplication(), datas)
    }

    // index of the last place entry that lies before the given position
    private fun findNearestIndex(index: Int, placeMap: List<Int>): Int {
        var bestIndex = 0

        // With placeMap [0, 5], index 3 gives 0 and index 7 gives 1; the comparison is strict.
        placeMap.forEachIndexed{ idx, placeIndex ->
            if (index > placeIndex) {
                bestIndex = idx
            }
        }
        return bestIndex
    }

    /**
     * Position of sceneIndex within placeMap, or 0 when it is absent.
     */
    private fun indexOfValue(sceneIndex: Int, placeMap: List<Int>): Int {
        var found = 0
        placeMap.forEachIndexed { index, value ->
            if (value == sceneIndex) found = index
        }
        return found
    }

    /**
     * Walks back from position to placeIndex inclusive and returns the first role item's content,
     * so consecutive content items share the last role named: [place, role A, content, content] at
     * position 3 gives "A". Returns "" when no role item lies in that range.
     */
    private fun findRoleBefore(position: Int, datas: List<SmartEditItem>, placeIndex: Int): String {
        if (position < placeIndex) {
            return ""
        }
        var roleIndex = position
        while (roleIndex >= placeIndex) {
            if (datas[roleIndex].type == TYPE_ROLE) {
                return datas[roleIndex].content
            }
            if (roleIndex == placeIndex) {
                return ""
            }
            roleIndex--
        }

        return ""
    }

    /**
     * Existing scenes below sceneCount go to resetScene and missing ones are created with
     * addScene, bringing the scene count up to sceneCount.
     */
    private fun syncScenes(sceneCount: Int) {
        val scenes = workCompound.script.getSceneCount()
        var index = 0
        while (index < sceneCount) {
            if (index >= scenes) {
                workCompound.script.addScene()
            } else {
                workCompound.script.resetScene(index)
            }
            index++
        }
        if (scenes > sceneCount) {
            // Surplus scenes are removed from the highest index down so lower indices stay valid;
            // e.g. 3 scenes and a target of 1 removes 2, then 1.
            for (i in scenes - 1 downTo sceneCount) {
                workCompound.script.removeScene(i)
            }
        }
    }

    private fun removeStaleFaces(faceList: List<String>) {
        // Keys are gathered first and removed afterwards, so the role map is not changed while it
        // is iterated.
        val removed = ArrayList<String>()
        val faces = workCompound.dataStore.getRoleResourceMap()
        for (key in faces) {
            if (!containsFace(key.key, faceList)) {
                removed.add(key.key)
            }
        }
        removed.forEach { face->
            workCompound.dataStore.removeRole(face)
        }
    }

    private fun containsFace(key: String, faceList: List<String>): Boolean {
        // Exact string match against the names from buildFaceList, which are not abbreviated.
        return faceList.contains(key)
    }
}
