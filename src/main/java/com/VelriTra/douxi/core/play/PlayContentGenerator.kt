/*
 * Declares operations that turn an optional PlayContent template into built content or text, each
 * emitted through a Flowable. The build methods and renderContent also take a scene resource
 * service and a role editor. The text methods need only the template plus a version, a name or a
 * segment index.
 */
package com.VelriTra.douxi.core.play

import com.VelriTra.douxi.core.work.scene.SceneResourceService
import com.VelriTra.douxi.core.work.product.PlayContent
import com.VelriTra.douxi.core.work.role.RoleEditor
import io.reactivex.Flowable

interface PlayContentGenerator {
    fun buildContent(contentTemplate: PlayContent?, version: String, sceneService: SceneResourceService, roleEditor: RoleEditor): Flowable<PlayContent>
    fun buildContentAt(contentTemplate: PlayContent?, version: String, sceneService: SceneResourceService, roleEditor: RoleEditor,segIndex: Int): Flowable<PlayContent>
    fun renderText(contentTemplate: PlayContent?, version: String): Flowable<String>
    fun renderContent(contentTemplate: PlayContent?, version: String, sceneService: SceneResourceService, roleEditor: RoleEditor): Flowable<String>
    fun getPreview(contentTemplate: PlayContent?, version: String): Flowable<String>

    fun getTextByName(contentTemplate: PlayContent?, name:String): Flowable<String>

    fun getSegmentText(contentTemplate: PlayContent?, segIndex: Int): Flowable<String>
}
