/*
 * Exports a work by passing every input unchanged to the shared ScriptTransferImplHelper
 * instance's fillWorkData and returning its Boolean result to the caller. The companion holds
 * layout and format constants, and a private helper turns a string's length into a width.
 */
package com.VelriTra.douxi.core.work.editor

import com.VelriTra.douxi.core.work.WorkData
import com.VelriTra.douxi.core.work.scene.SceneResourceService
import com.VelriTra.douxi.core.work.role.RoleEditor

import org.jetbrains.anko.AnkoLogger

class CreditsExporter : WorkExporter, AnkoLogger {

    override fun export(
        workData: WorkData,
        roleEditor: RoleEditor,
        sceneResource: SceneResourceService,
        userName: String,
        writerName: String,
        subtitle: String?,
        publisher: String
    ): Boolean {
        return ScriptTransferImplHelper.getInstance().fillWorkData(
            workData,
            roleEditor,
            sceneResource,
            userName,
            writerName,
            subtitle,
            publisher
        )
    }

    /**
     * Width grows linearly with character count, not with rendered glyph size: "abc" gives 3 * 150
     * + 400 = 850.
     */
    private fun measureWidth(s: String): Int {
        return s.length * CHAR_WIDTH + BASE_WIDTH
    }

    companion object {
        private const val CREDITS_FORMAT = "导演：%s \n编剧：%s \n技术支持：示例应用"

        const val BASE_WIDTH = 400
        private const val MIN_WIDTH = 100
        private const val CHAR_WIDTH = 150
        private const val LINE_HEIGHT = 20
        private const val LINE_FORMAT = "%s\n"
        private const val SPACED_LINE_FORMAT = "%s \n"
        private const val TEXT_FORMAT = "%s"
        private const val MAX_TEXT_LENGTH = 1000
        private const val MAX_LINES = 20

        private const val MAX_LENGTH = 1000
        /**
         * Lazily matches a bracketed tag such as [ab1] holding ASCII letters, digits or characters
         * from the common CJK range.
         */
        private const val TAG_PATTERN = "\\[([a-zA-Z0-9一-龥])+?\\]"

    }
}
