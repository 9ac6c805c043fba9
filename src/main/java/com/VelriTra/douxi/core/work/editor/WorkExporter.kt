/*
 * Contract for exporting a work: an implementation gets the work data, role editor, scene
 * resources and user, writer, optional subtitle and publisher strings, and reports success as a
 * Boolean.
 */
package com.VelriTra.douxi.core.work.editor

import com.VelriTra.douxi.core.work.WorkData
import com.VelriTra.douxi.core.work.scene.SceneResourceService
import com.VelriTra.douxi.core.work.role.RoleEditor

interface WorkExporter {
    fun export(
        workData: WorkData,
        roleEditor: RoleEditor,
        sceneResource: SceneResourceService,
        userName: String,
        writerName: String,
        subtitle: String?,
        publisher: String
    ): Boolean
}
