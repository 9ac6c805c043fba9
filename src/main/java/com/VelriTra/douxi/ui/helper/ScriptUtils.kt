/*
 * Holds stateless helpers for the script editor. Two RxJava pipelines serialize a script detail or
 * template into LocalScriptInfo JSON on the io scheduler and deliver the result on the main
 * thread; they do nothing until subscribed. The other functions compute chat-list heights in
 * pixels, query ScriptContent scenes and roles, convert face and resource records into
 * ResourceActorTable rows, and undo a bracketed segment after a text deletion.
 */
package com.VelriTra.douxi.ui.helper

import android.content.Context
import android.support.v4.app.FragmentActivity
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.base.utils.MD5Util
import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.base.widget.screen.metrics.ScreenHelper
import com.VelriTra.douxi.R
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.home.api.LocalScriptInfo
import com.VelriTra.douxi.core.home.api.ScriptDetail
import com.VelriTra.douxi.core.home.api.ScripteTemplate
import com.VelriTra.douxi.core.resource.CustomFaceInfo
import com.VelriTra.douxi.core.resource.ResourceInfo
import com.VelriTra.douxi.core.resource.api.ResourceActorTable
import com.VelriTra.douxi.core.work.script.ScriptContent
import com.VelriTra.douxi.core.work.script.ScriptContentDel
import com.VelriTra.douxi.core.work.script.ScriptScene
import com.VelriTra.douxi.core.work.script.SmartEditItem
import com.VelriTra.douxi.utils.DensityUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayInputStream
import java.io.File

/**
 * Utility helpers for scripts, scenes, dialogs, text parsing, and file content processing.
 */
object ScriptUtils {

    /**
     * Saves script detail to local file asynchronously.
     */
    fun saveScriptDetail(scriptDetail: ScriptDetail, path: String): Flowable<Boolean> =
        Flowable.just(true)
            .subscribeOn(Schedulers.io())
            .map(LocalScriptSaver(scriptDetail, path))
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Mapper that converts script content to local file.
     */
    class LocalScriptSaver(
        private val scriptDetail: ScriptDetail,
        private val path: String
    ) : Function<Boolean, Boolean> {
        // The emitted true is passed along but never read; the Flowable only exists to move the
        // file write onto the io scheduler.
        override fun apply(o: Boolean): Boolean {
            return writeScriptFile(o)
        }

        fun writeScriptFile(o: Boolean): Boolean {
            // Only these four values from ScriptDetail go into the file.
            val localScriptInfo = LocalScriptInfo(
                scriptDetail.id,
                scriptDetail.playerResourceMap,
                scriptDetail.sceneResource,
                scriptDetail.scriptContents
            )
            val json = JacksonUtils.shareJacksonUtils().parseObj2Json(localScriptInfo)
            // Kotlin's toByteArray encodes as UTF-8; a write failure throws and reaches the
            // subscriber as onError, so the method returns true or throws.
            FileUtils2.writeToFile(ByteArrayInputStream(json.toByteArray()), path)
            return true
        }
    }

    /**
     * Saves script template to local file asynchronously.
     */
    fun saveTemplate(scripteTemplate: ScripteTemplate, path: String): Flowable<String> =
        Flowable.just(true)
            .subscribeOn(Schedulers.io())
            .map(LocalTemplateSaver(scripteTemplate, path))
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Mapper that converts script template to local file.
     */
    class LocalTemplateSaver(
        private val template: ScripteTemplate,
        private val path: String
    ) : Function<Boolean, String> {
        override fun apply(o: Boolean): String {
            return writeTemplateFile(o)
        }

        fun writeTemplateFile(o: Boolean): String {
            // A template has no id or scene resource, so those slots are written as null, giving a
            // file of the same shape as a saved script.
            val localScriptInfo = LocalScriptInfo(
                null,
                template.playerResourceMap,
                null,
                template.scriptContents
            )
            val json = JacksonUtils.shareJacksonUtils().parseObj2Json(localScriptInfo)
            FileUtils2.writeToFile(ByteArrayInputStream(json.toByteArray()), path)
            return path
        }
    }

    /**
     * Whether scene is empty (no time and place).
     */
    fun isSceneEmpty(scriptScene: ScriptScene?): Boolean {
        // A null scene counts as empty because both safe calls yield null; whitespace-only place
        // and times are blank too.
        return (scriptScene?.place.isNullOrBlank()
                && scriptScene?.times.isNullOrBlank())
    }

    /**
     * Gets chat list display height.
     */
    fun getChatListHeight(
        activity: FragmentActivity,
        sceneSize: Int,
        bottomMargin: Int,
        mIsSmartScript: Boolean
    ): Int {
        // Pixels left after the navigation bar, action bar, optional tab strip, a fixed 2, the
        // caller's bottom margin and the taller of the input area or role selector.
        val screenHeight = ScreenHelper.getInstance().getScreenHeight(activity)
        val navBarHeight = ScreenHelper.getInstance().getNavBarHeight(activity)
        val actionBarHeight = activity.resources.getDimensionPixelSize(R.dimen.actionbar_height)
        val tabHeight =
            if (sceneSize > 1) activity.resources.getDimensionPixelSize(R.dimen.dx_tab_layout_height) else 0
        val diff = 2
        // The only difference between the branches is that the smart-script input area has no top
        // info row.
        if (mIsSmartScript) {
            val inputHeight =
                activity.resources.getDimensionPixelSize(R.dimen.dx_script_input_edit_info_height) +
                        activity.resources.getDimensionPixelSize(R.dimen.dx_script_input_to_list_interval)
            val selectCharacterHeight =
                activity.resources.getDimensionPixelSize(R.dimen.dx_role_select_frag_height)
            // Example: screen 1920, nav bar 120, action bar 144, one scene (tab 0), margin 0,
            // input 300, selector 400 gives 1920 - 120 - 144 - 0 - 2 - 0 - 400 = 1254; the result
            // is not clamped.
            return screenHeight - navBarHeight - actionBarHeight - tabHeight - diff - bottomMargin - if (inputHeight > selectCharacterHeight) inputHeight else selectCharacterHeight
        } else {
            val inputHeight =
                activity.resources.getDimensionPixelSize(R.dimen.dx_script_input_top_info_height) +
                        activity.resources.getDimensionPixelSize(R.dimen.dx_script_input_edit_info_height) +
                        activity.resources.getDimensionPixelSize(R.dimen.dx_script_input_to_list_interval)
            val selectCharacterHeight =
                activity.resources.getDimensionPixelSize(R.dimen.dx_role_select_frag_height)
            return screenHeight - navBarHeight - actionBarHeight - tabHeight - diff - bottomMargin - if (inputHeight > selectCharacterHeight) inputHeight else selectCharacterHeight
        }
    }

    /**
     * Gets smart edit chat list height.
     */
    fun getSmartInputListHeight(activity: FragmentActivity, bottomMargin: Int): Int {
        val screenHeight = ScreenHelper.getInstance().getScreenHeight(activity)
        val navBarHeight = ScreenHelper.getInstance().getNavBarHeight(activity)
        // Input row and tab strip are fixed 50dp values here, not the dimension resources used by
        // getChatListHeight.
        val inputHeight = DensityUtils.dp2px(activity, 50f)
        val tabHeight = DensityUtils.dp2px(activity, 50f)
        return screenHeight - navBarHeight - inputHeight - tabHeight - bottomMargin - activity.resources.getDimensionPixelSize(R.dimen.dx_smart_input_to_list_interval)
    }

    /**
     * Collects all roles in smart edit infos, with 'aside' at first.
     */
    fun collectRoleNames(context: Context, smartEditInfos: List<SmartEditItem>): MutableList<String> {
        // The aside label is filtered out in the loop and reinserted at index 0, so it appears
        // exactly once and first.
        val voiceoverName = context.resources.getString(R.string.yf_aside)
        val roleNames = mutableListOf<String>()
        smartEditInfos.forEach {
            // Only items of type 2 contribute; a repeated name keeps its first position.
            if (it.type == 2) {
                if (!it.content.isNullOrEmpty() && !roleNames.contains(it.content) && it.content != voiceoverName) {
                    roleNames.add(it.content)
                }
            }
        }
        // Example: type-2 contents "A", "B", "A", aside and "" give [aside, "A", "B"]; an empty
        // input still gives [aside].
        roleNames.add(0, voiceoverName)
        return roleNames
    }

    /**
     * Whether first role appears in first scene dialog.
     */
    fun isFirstRoleSpeaking(scriptContent: ScriptContent): Boolean {
        // roles must be non-empty or this index throws; only the first role is compared against
        // each dialog role of the first scene.
        val firstRole = scriptContent.roles[0]
        val scenes = scriptContent.scenes
        val scriptScene = scenes?.getOrNull(0) ?: return false
        val dialogs = scriptScene.dialog
        dialogs?.forEach {
            if (it.role == firstRole) {
                return true
            }
        }
        return false
    }

    /**
     * Gets resource file path.
     */
    fun getResourceFilePath(resourceInfo: ResourceInfo?): String {
        if (resourceInfo == null) {
            return ""
        }
        // The lookup folder is RESOURCE_DIR/<md5 of zipUrl>/<md5 of defaultFilename>, so both
        // fields must hash to the names used on disk.
        val zipUrlMd5 = MD5Util.md5(resourceInfo.zipUrl)
        val fileUrlMd5 = MD5Util.md5(resourceInfo.defaultFilename)
        val listFiles =
            File(Paths.RESOURCE_DIR + zipUrlMd5 + File.separator + fileUrlMd5).listFiles()
        // listFiles returns null for a missing folder or a non-directory; that, an empty folder
        // and a null resourceInfo all give "".
        return if (listFiles == null || listFiles.isEmpty()) {
            ""
        } else {
            // File.listFiles guarantees no order, so with several files any one may be returned.
            listFiles[0].absolutePath
        }
    }

    /**
     * Whether script content has scene content (including multi scenes, place, content, roles or dialog).
     */
    fun hasSceneContent(scriptContent: ScriptContent): Boolean {
        val scenes = scriptContent.scenes
        if (scenes == null || scenes.isEmpty()) {
            return false
        }
        // Several scenes count as content unchecked; only a single scene is inspected field by
        // field.
        if (scenes.size > 1) {
            return true
        }
        val scriptScene = scenes[0]
        val scenePlace = scriptScene.place ?: ""
        val sceneDescription = scriptScene.description ?: ""
        // Roles come from the whole script, so any role makes a lone scene count as content; the
        // scene's times field is not consulted here.
        val roleSize = scriptContent.roles.size
        val dialogSize = scriptScene.dialog?.size ?: 0
        return scenePlace.isNotEmpty() || sceneDescription.isNotEmpty() || roleSize > 0 || dialogSize > 0
    }

    /**
     * Converts custom face info to actor table info.
     */
    fun faceInfoToActorTable(faceInfo: CustomFaceInfo): ResourceActorTable {
        // Arguments are positional and must follow the ResourceActorTable constructor order; empty
        // strings, 0 and nulls fill slots the face info does not supply, a null status becomes 1,
        // and the close-shot parameter is a fixed JSON string.
        return ResourceActorTable(
            faceInfo.a_id,
            faceInfo.a_createTime,
            faceInfo.a_description,
            faceInfo.a_type.toString(),
            faceInfo.a_updateTime,
            faceInfo.a_url,
            faceInfo.zipMd5,
            faceInfo.zipUrl,
            "",
            "",
            "",
            faceInfo.a_nickName,
            0,
            faceInfo.default_filename,
            faceInfo.a_forbiddenReasonId,
            faceInfo.a_remark,
            faceInfo.a_status?: 1,
            faceInfo.a_userId,
            faceInfo.a_width,
            faceInfo.a_height,
            null,
            null,
            null,
            a_closeShotParam = """{"scale":2.4,"x":0.5,"y":0.5}"""
        )
    }

    /**
     * Converts resource info to actor table.
     */
    fun resourceInfoToActorTable(resourceInfo: ResourceInfo): ResourceActorTable {
        val createTime = System.currentTimeMillis()
        val updateTime = createTime
        // Unlike faceInfoToActorTable, status is always 1 and the close-shot parameter is copied
        // from the resource; both timestamps share one value.
        return ResourceActorTable(
            resourceInfo.resourceId,
            createTime,
            resourceInfo.description,
            resourceInfo.resourceType.toString(),
            updateTime,
            resourceInfo.thumb,
            resourceInfo.zipMd5,
            resourceInfo.zipUrl,
            resourceInfo.age,
            "",
            resourceInfo.job,
            resourceInfo.name,
            resourceInfo.sex,
            resourceInfo.defaultFilename,
            null,
            null,
            1,
            null,
            resourceInfo.roleWidth,
            resourceInfo.roleHeight,
            null,
            null,
            null,
            a_closeShotParam = resourceInfo.closeShotParam
        )
    }

    /**
     * When the character of the old content at the given index is ']', removes the bracketed
     * segment ending there from the old content.
     * Returns start index of deletion, or -1 with the new content unchanged.
     */
    fun removeBracketRange(oldContent: String, newContent: String, indexParent: Int): ScriptContentDel {
        // Text that did not shrink is not a deletion, so the bracket check is skipped.
        if (oldContent.length <= newContent.length) {
            return ScriptContentDel(-1, newContent)
        }
        var firstIndex = -1
        var index = indexParent
        // Searches from current position backward to find the corresponding '['.
        val str = oldContent.substring(index, index + 1)
        if (str == "]") {
            index--
            while (index >= 0) {
                if (oldContent[index] == '[') {
                    firstIndex = index
                    break
                }
                // Meeting another ']' first means the deleted ']' has no '[' of its own, so
                // nothing extra is removed.
                if (oldContent[index] == ']') {
                    break
                }
                index--
            }

            if (firstIndex != -1) {
                // If found, remove all content between firstIndex and indexParent (inclusive).
                val preStr = oldContent.substring(startIndex = 0, endIndex = firstIndex)
                // The result is rebuilt from the old text, dropping the whole segment. Example:
                // old "ab[cd]e", new "ab[cde", indexParent 5 finds '[' at 2 and returns 2 with
                // "abe".
                val lastStr = oldContent.substring(startIndex = indexParent + 1)
                return ScriptContentDel(firstIndex, preStr + lastStr)
            }
        }
        return ScriptContentDel(firstIndex, newContent)
    }
}
