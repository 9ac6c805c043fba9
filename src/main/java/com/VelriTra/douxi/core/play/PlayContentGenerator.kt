package com.VelriTra.douxi.core.play

import com.VelriTra.douxi.core.work.scene.SceneResourceService
import com.VelriTra.douxi.core.work.product.PlayContent
import com.VelriTra.douxi.core.work.role.RoleEditor
import io.reactivex.j

/**
 * Every method accepts a nullable template. The segIndex overloads work on a single segment, while
 * the rest also need a version string.
 */
interface PlayContentGenerator {
    fun buildContent(contentTemplate: PlayContent?, version: String, sceneService: SceneResourceService, roleEditor: RoleEditor): j<PlayContent>
    fun buildContentAt(contentTemplate: PlayContent?, version: String, sceneService: SceneResourceService, roleEditor: RoleEditor,segIndex: Int): j<PlayContent>
    fun renderText(contentTemplate: PlayContent?, version: String): j<String>
    fun renderContent(contentTemplate: PlayContent?, version: String, sceneService: SceneResourceService, roleEditor: RoleEditor): j<String>
    fun getPreview(contentTemplate: PlayContent?, version: String): j<String>

    fun getTextByName(contentTemplate: PlayContent?, name:String): j<String>

    fun getSegmentText(contentTemplate: PlayContent?, segIndex: Int): j<String>
}
