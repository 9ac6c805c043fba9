/*
 * Turns the parsed script held in WorkData into a play timeline. The result is a flat,
 * time-ordered list of sprites (split markers, camera shots, background images, actor faces,
 * subtitles) plus timeline items that group sprite ids per spoken line. fillWorkData walks the
 * scenes in order with one sprite id counter and one start-time cursor shared by all scenes, so
 * each sprite's start is the sum of the durations added before it. For each scene it first
 * collects the speaking roles and lays them out through getSceneRoleCoord. It then emits header,
 * aside and role-dialogue sprites and finally writes the collected lists back onto WorkData.
 */
package com.VelriTra.douxi.core.work.editor

import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.product.ActorRelateItem
import com.VelriTra.douxi.core.product.GifAndFrameDetail
import com.VelriTra.douxi.core.product.NewShotSprite
import com.VelriTra.douxi.core.product.NewSplitSprite
import com.VelriTra.douxi.core.product.PlayContentActor
import com.VelriTra.douxi.core.product.Product
import com.VelriTra.douxi.core.product.SceneRelateItem
import com.VelriTra.douxi.core.product.TimeLineItem
import com.VelriTra.douxi.core.resource.ActorCloseShotParam
import com.VelriTra.douxi.core.resource.api.ResourceSceneActorCoord
import com.VelriTra.douxi.core.resource.api.ResourceSceneCoordinate
import com.VelriTra.douxi.core.resource.api.ResourceSceneTable
import com.VelriTra.douxi.core.work.WorkData
import com.VelriTra.douxi.core.work.filter.ProductJsonFilterHelper
import com.VelriTra.douxi.core.work.product.GifSprite
import com.VelriTra.douxi.core.work.product.NewFrameSprite
import com.VelriTra.douxi.core.work.product.NewImageSprite
import com.VelriTra.douxi.core.work.product.NewTextSprite
import com.VelriTra.douxi.core.work.product.PlayContent
import com.VelriTra.douxi.core.work.product.Sprite
import com.VelriTra.douxi.core.work.role.RoleEditor
import com.VelriTra.douxi.core.work.scene.SceneResourceService
import com.VelriTra.douxi.core.work.script.DialogType
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.utils.DialogContentParser
import com.VelriTra.douxi.utils.EmojiFilter
import com.VelriTra.douxi.utils.Logger

/**
 * The class has no fields, and every list and map is created inside fillWorkData, so the shared
 * instance from getInstance carries nothing from one call to the next.
 */
class ScriptTransferImplHelper {

    /**
     * Returns false only when a scene has no scene table and no earlier scene supplied one, which
     * can only happen on the first scene. That return comes before any WorkData field is assigned,
     * so the caller's data stays as it was. Otherwise it returns true after setting timeLines,
     * roleSpriteItems, sceneSpriteItems and playContent.
     */
    fun fillWorkData(
        workData: WorkData, roleEditor: RoleEditor, sceneResource: SceneResourceService,
        userName: String, writerName: String, title: String?, publisher: String
    ): Boolean {
        // One entry per role, added the first time that role appears in any scene; it is handed to
        // PlayContent together with sprite_list.
        val actorList = ArrayList<PlayContentActor>()
        val sceneList = ArrayList<SceneRelateItem>()
        val sceneScriptList = ArrayList<TimeLineItem>()
        // Keyed by role name across all scenes, so a role keeps a single ActorRelateItem that
        // collects the ids of its face sprites from every scene. LinkedHashMap keeps
        // first-appearance order, and that order becomes roleSpriteItems.
        val pj_actors = LinkedHashMap<String, ActorRelateItem>()
        val sprite_list = ArrayList<Sprite>()
        // Receives one SceneRelateItem per scene, each pointing at that scene's panorama image
        // sprite.
        val mapScene = ArrayList<SceneRelateItem>()
        // Holds the previous scene's table so that a scene without its own table can reuse it.
        var sceneTableTemp: ResourceSceneTable? = null

        val script_content = workData.scriptContent
        val scenes = script_content?.scenes
        if (scenes != null) {
            // Running start time for the whole play. Each sprite that occupies time adds its
            // duration here, so the next sprite starts where the previous one ended.
            var sce_index_start_time_f = 0
            // Sprite ids start at 1000 and go up by one per created sprite. When an identical shot
            // is reused instead of added, the counter is stepped back so that no id is skipped.
            var sprite_1_id_f = 1000
            for ((index, sceneTemp) in scenes.withIndex()) {
                // Maps a close-up shot's sprite id to the sprite it should focus on. -1 marks a
                // close-up whose focus has not been found yet. The map is applied to the shots at
                // the end of the scene.
                val closeShotFocuseMap = HashMap<Int, Int>()

                val script_place = sceneTemp.place
                val script_character = sceneTemp.times
                val script_scene = sceneTemp.description
                // 没有本场景资源时沿用上一场景
                val sceneTable = sceneResource.getSceneTable(index) ?: sceneTableTemp ?: return false
                // sceneTable supplies the background path (localPath), the coordinate sets for
                // role layout (a_scene_task), and the id and url stored in SceneRelateItem.
                Logger.debug(TAG, "scriptTransferLocalNewProtocol sce_index_scene:$sceneTable")
                val sceneTask0 = sceneTable.a_scene_task

                // Order of first appearance of each role in this scene. A role's position here
                // decides its actor index (position + 1) and its default standing slot.
                val roleNameList = ArrayList<String>()
                // Role name to its width/height, read by getSceneRoleCoord. The map for a role
                // stays empty when no size is known, and the layout then uses size 0.
                val mapSceneRoleTimeTemp = HashMap<String, HashMap<String, Int>>()
                // Role name to its close-shot parameter JSON. A null value makes getSceneRoleCoord
                // fall back to its default close-up.
                val mapCloseShotTemp = LinkedHashMap<String, String?>()

                val sceScriptDialog = sceneTemp.dialog

                if (sceScriptDialog != null) {
                    for (speachDialog in sceScriptDialog) {
                        // The first pass looks only at ORIGIN lines and only to find which roles
                        // speak in this scene. Sprites are created in the second pass below.
                        if (speachDialog.type == DialogType.ORIGIN.ordinal) {   //原生
                            Logger.debug(TAG, "speachDialog.role role:" + speachDialog.role)
                            val roleTemp = speachDialog.role ?: ""
                            val reDialog = roleEditor.getRoleResource(roleTemp)

                            // A role with no resource from roleEditor is not registered. Checking
                            // roleNameList keeps each role to one entry per scene, and the
                            // pj_actors check keeps it to one actor entry across the whole play.
                            if (reDialog != null && !roleNameList.contains(speachDialog.role)) {
                                if (pj_actors[speachDialog.role!!] == null) {
                                    val sceneRelateItemActor =
                                        ActorRelateItem(speachDialog.role, reDialog.resourceId, reDialog.thumb)
                                    pj_actors[speachDialog.role!!] = sceneRelateItemActor
                                    actorList.add(PlayContentActor(speachDialog.role!!, ""))
                                }
                                roleNameList.add(speachDialog.role!!)
                                val sceneTimeMap = HashMap<String, Int>()
                                // A size from the resource is used when its height is non-null and
                                // non-zero; otherwise the locally stored custom size is tried.
                                if (reDialog.roleHeight != null && reDialog.roleHeight != 0) {
                                    Logger.debug(TAG, "role name:" + speachDialog.role + " role w:" + reDialog.roleWidth + " role h:" + reDialog.roleHeight)
                                    sceneTimeMap[WIDTH] = reDialog.roleWidth!!
                                    sceneTimeMap[HEIGHT] = reDialog.roleHeight!!
                                } else {
                                    // 资源未带尺寸时使用自定义角色尺寸
                                    val customHeight = roleEditor.getLocalHeight(reDialog.resourceId)
                                    val customWidth = roleEditor.getLocalWidth(reDialog.resourceId)
                                    // When the custom height is also 0, no size is stored, so the
                                    // role is laid out as 0×0.
                                    if (customHeight != 0) {
                                        Logger.debug(TAG, "role name:" + speachDialog.role + " custom w:" + reDialog.roleWidth + " custom h:" + reDialog.roleHeight)
                                        sceneTimeMap[WIDTH] = customWidth
                                        sceneTimeMap[HEIGHT] = customHeight
                                    }
                                }
                                mapSceneRoleTimeTemp[speachDialog.role!!] = sceneTimeMap
                                mapCloseShotTemp[speachDialog.role!!] = reDialog.closeShotParam
                            }
                        }
                    }
                }

                // The layout is computed once per scene, after all speaking roles are known,
                // because each role's default slot depends on how many roles the scene has.
                val mapSceneRoleTemp =
                    getSceneRoleCoord(roleNameList, mapSceneRoleTimeTemp, sceneTask0, mapCloseShotTemp)

                // Every scene opens with a split sprite. Its id is attached later to the scene's
                // first timeline item, either the header or the first dialogue line.
                val newSprite = createSplitSprite(sprite_1_id_f, sce_index_start_time_f)
                sprite_1_id_f++
                sce_index_start_time_f += newSprite.duration
                sprite_list.add(newSprite)

                // Base shot at scale 1 with no move. It becomes the first shot that later shots
                // are compared with when deciding whether to reuse a shot.
                val shotDetailTemp = createShotDetail(1F, 0, 0)
                Logger.debug(TAG, "shot7 beginshotDetail all scale:1f To_x:0 To_y:0")

                val shotSpriteTemp: NewShotSprite = createShotSprite(sprite_1_id_f, sce_index_start_time_f, shotDetailTemp)
                sprite_1_id_f++
                Logger.debug(TAG, "shot7 shotSpriteTemp is null")
                sce_index_start_time_f += shotSpriteTemp.duration
                sprite_list.add(shotSpriteTemp)
                // Only before the first scene, a title image with the fixed id 80000 is shown for
                // TITLE_DURATION. The id does not come from the counter, so the counter is not
                // advanced.
                if (index == 0) {
                    val imageSprite = createImageSprite(80000, sce_index_start_time_f, TITLE_DURATION, 0
                        , sceneTable.localPath,
                        createImageDetail(createLocate(LOCATE_X, LOCATE_Y), 1, 1)
                    )
                    sce_index_start_time_f += imageSprite.duration
                    sprite_list.add(imageSprite)
                }

                // The shot currently in effect. Each new shot is compared with it and replaces it
                // after each aside or dialogue fragment.
                var shotSpriteTemp_1: NewShotSprite?
                val scale_all = 0.8f
                val sce_sprite_list_index: Int
                val sce_sprite_2_id: Int
                // Sums the durations added to the cursor from here to the end of the scene, once
                // per added sprite. At the end of the scene it becomes the panorama image's
                // duration.
                var sce_actor_time = 0
                // 0 once the scene's split sprite has been attached to a timeline item; 1 while it
                // still waits for the first dialogue line.
                var new_sprite_paly_action_type_split: Int
                // The scene gets a spoken header only when at least one of times, place or
                // description is non-empty. Without one, the else branch builds just the panorama.
                if (hasContent(script_place, script_character, script_scene)) {
                    var audio_text =
                        buildSceneText(sceneTemp.times, sceneTemp.place, sceneTemp.description)
                    val label_text =
                        buildSceneLabel(sceneTemp.times, sceneTemp.place, sceneTemp.description)
                    // Only the header's audio text goes through the emoji filter. The timeline
                    // label keeps the unfiltered text.
                    audio_text = filterEmoji(audio_text)

                    val audio_weight = ProductJsonFilterHelper.getStringWeight(audio_text)
                    // Duration is the text weight plus PAUSE_PADDING, floored at MIN_DURATION. For
                    // example, weight 300 gives 700, raised to 1000; weight 900 gives 1300.
                    var sce_audio_duration = audio_weight + PAUSE_PADDING
                    if (sce_audio_duration < MIN_DURATION) {
                        sce_audio_duration = MIN_DURATION
                    }
                    // The header timeline starts at the current cursor, after the split sprite,
                    // the base shot and (for the first scene) the title image.
                    val mTimeLineItem = TimeLineItem(sce_index_start_time_f, sce_audio_duration, label_text, index, "", 1, null, null)
                    // The header claims the split sprite, which is why the flag is set to 0 at the
                    // end of this branch.
                    mTimeLineItem.addSpriteId(newSprite.id)

                    // The header uses a 0.8 shot centred on the scene, compared below with the
                    // base shot.
                    val shotDetailAll = createShotDetail(scale_all, 0, 0)
                    Logger.debug(TAG, "shot7 beginshotDetail all scale:0.8f To_x:0 To_y:0")
                    shotSpriteTemp_1 = createShotSprite(sprite_1_id_f, sce_index_start_time_f, shotDetailAll)
                    sprite_1_id_f++
                    if (shotSpriteTemp == null) {
                        Logger.debug(TAG, "shot7 shotSpriteTemp is null")
                        sce_index_start_time_f += shotSpriteTemp_1.duration
                        sce_actor_time += shotSpriteTemp_1.duration
                        sprite_list.add(shotSpriteTemp_1)
                        mTimeLineItem.addSpriteId(shotSpriteTemp_1.id)
                    } else {
                        val shotDetailTemp_1 = shotSpriteTemp.detail
                        if (shotDetailTemp_1 != null) {
                            Logger.debug(
                                TAG, "shot7 des scale:" + shotDetailAll.scale
                                        + " shotSpriteTemp shotDetailTemp.scale:" + shotDetailTemp_1.scale
                                        + " shotDetailTemp.moveTo_x:"
                                        + shotDetailTemp_1.moveTo_x + " shotDetailTemp.moveTo_y:"
                                        + shotDetailTemp_1.moveTo_y
                            )
                            // Two shots with equal scale and equal move targets show the same
                            // framing. The new one is dropped: its id is handed back to the
                            // counter, no time is added, and the previous shot stays current. Only
                            // a different framing is appended and moves the cursor forward.
                            if (shotDetailTemp_1.scale == shotDetailAll.scale && shotDetailTemp_1.moveTo_x == shotDetailAll.moveTo_x && shotDetailTemp_1.moveTo_y == shotDetailAll.moveTo_y) {
                                //多加了一个镜头，注意
                                sprite_1_id_f--
                                shotSpriteTemp_1 = shotSpriteTemp
                            } else {
                                Logger.debug(TAG, "diff id:${shotSpriteTemp_1.id}")
                                sce_index_start_time_f += shotSpriteTemp_1.duration
                                sce_actor_time += shotSpriteTemp_1.duration
                                sprite_list.add(shotSpriteTemp_1)
                                mTimeLineItem.addSpriteId(shotSpriteTemp_1.id)
                            }
                        } else {
                            sce_index_start_time_f += shotSpriteTemp_1.duration
                            sce_actor_time += shotSpriteTemp_1.duration
                            sprite_list.add(shotSpriteTemp_1)
                            mTimeLineItem.addSpriteId(shotSpriteTemp_1.id)
                        }
                    }

                    // 场景 全景
                    val roleDialogSize = roleNameList.size
                    val sceneVoicePath = sceneTable.localPath
                    val imageSprite = createImageSprite(sprite_1_id_f, sce_index_start_time_f, 0, roleDialogSize
                        , sceneVoicePath, createImageDetail(createLocate(LOCATE_X, LOCATE_Y), 0, 1))
                    sprite_1_id_f++
                    sce_index_start_time_f += imageSprite.duration
                    sce_actor_time += imageSprite.duration
                    sprite_list.add(imageSprite)

                    // Remembers where the panorama sits in sprite_list. Until the patch step,
                    // sprites are only appended, so this index keeps pointing at it.
                    sce_sprite_list_index = sprite_list.size - 1
                    Logger.debug(TAG, "sceIndex sce_sprite_list_index id:$sce_sprite_list_index")
                    sce_sprite_2_id = imageSprite.id
                    Logger.debug(TAG, "sceIndex sce_sprite_2_id id:$sce_sprite_2_id")

                    val sceTask = script_place ?: ""
                    // Links the scene index, the place text, the table id, the panorama sprite id,
                    // the table url and the times text, so that the scene can be found from its
                    // background sprite.
                    val sceneRelateItem = SceneRelateItem(index, sceTask, sceneTable.a_id, imageSprite.id, sceneTable.a_url, script_character ?: "")
                    sceneRelateItem.addSpriteId(imageSprite.id)
                    mapScene.add(sceneRelateItem)

                    // The header subtitle is created with the unpadded weight as its duration,
                    // while the timeline item above uses the padded and floored value. With weight
                    // 900 the sprite gets 900 and the timeline 1300.
                    val sceneLabel = createTextSprite(sprite_1_id_f,
                        sce_index_start_time_f,
                        audio_weight,
                        audio_text,
                        createTextDetail(1))
                    sprite_1_id_f++
                    sce_index_start_time_f += sceneLabel.duration
                    sce_actor_time += sceneLabel.duration
                    sprite_list.add(sceneLabel)
                    mTimeLineItem.addSpriteId(sceneLabel.id)

                    sceneScriptList.add(mTimeLineItem)
                    new_sprite_paly_action_type_split = 0
                } else {
                    //场景不存在就创建全景
                    shotSpriteTemp_1 = shotSpriteTemp

                    //场景 全景
                    val roleDialogSize = roleNameList.size
                    val sceneVoicePath = sceneTable.localPath
                    val imageSprite = createImageSprite(sprite_1_id_f, sce_index_start_time_f, 0, roleDialogSize
                        , sceneVoicePath, createImageDetail(createLocate(LOCATE_X, LOCATE_Y), 0, 1))
                    sprite_1_id_f++
                    sce_index_start_time_f += imageSprite.duration
                    sce_actor_time += imageSprite.duration
                    sprite_list.add(imageSprite)

                    sce_sprite_list_index = sprite_list.size - 1
                    Logger.debug(TAG, "sceIndex sce_sprite_list_index id:$sce_sprite_list_index")
                    sce_sprite_2_id = imageSprite.id
                    Logger.debug(TAG, "sceIndex sce_sprite_2_id id:$sce_sprite_2_id")

                    val sceTask = script_place ?: ""
                    val sceneRelateItem = SceneRelateItem(index, sceTask, sceneTable.a_id, imageSprite.id, sceneTable.a_url, script_character ?: "")
                    sceneRelateItem.addSpriteId(imageSprite.id)
                    mapScene.add(sceneRelateItem)
                    new_sprite_paly_action_type_split = 1
                }

                // Second pass: the dialogue lines are turned into shots, face sprites and
                // subtitles in script order.
                if (sceScriptDialog != null) {
                    // Per-scene face cache: role name to "0001" (face fetched with the true flag)
                    // and "0000" (face fetched with the false flag). ORIGIN lines fill it and
                    // ASIDE lines only read it, so a role with no earlier ORIGIN line in this
                    // scene gets no face during an aside.
                    val mapRoleByEmojiTemp = HashMap<String, HashMap<String, String?>>()
                    // The last parsed fragment of the most recent ORIGIN line in this scene, used
                    // as the previous fragment by isPrevEmojiOnly. It starts as null in every
                    // scene.
                    var sceScriptDialogEmoji: HashMap<String, String>? = null
                    var emojiContentIndex = 0
                    for (speachDialog in sceScriptDialog) {
                        // Incremented before the line is handled, so inside the loop it is the
                        // list index of the next line.
                        emojiContentIndex++
                        Logger.debug(TAG, "sceScriptDialog role:" + speachDialog.role)
                        when (speachDialog.type) {
                            DialogType.ASIDE.ordinal -> {
                                // An aside whose text is empty after emoji filtering produces no
                                // timeline item, no sprites and no time.
                                val script_content_f = filterEmoji(speachDialog.content)

                                if (!script_content_f.isNullOrEmpty()) {
                                    var sce_audio_duration_f =
                                        ProductJsonFilterHelper.getStringWeight(script_content_f) + PAUSE_PADDING
                                    if (sce_audio_duration_f < MIN_DURATION) {
                                        sce_audio_duration_f = MIN_DURATION
                                    }

                                    // The timeline keeps the unfiltered content and the role,
                                    // while the subtitle below shows the filtered text.
                                    val mTimeLineItem = TimeLineItem(sce_index_start_time_f, sce_audio_duration_f, speachDialog.content ?: "", index, speachDialog.role, 2, null, null)
                                    if (new_sprite_paly_action_type_split != 0) {
                                        //分镜头加入本场景的第一条时间线
                                        mTimeLineItem.addSpriteId(newSprite.id)
                                        new_sprite_paly_action_type_split = 0
                                    }

                                    //全景
                                    val shotDetailFull = createShotDetail(1f, 0, 0)
                                    var newShotSprite = createShotSprite(sprite_1_id_f, sce_index_start_time_f, shotDetailFull)
                                    sprite_1_id_f++

                                    if (shotSpriteTemp_1 == null) {
                                        sce_index_start_time_f += newShotSprite.duration
                                        sce_actor_time += newShotSprite.duration
                                        sprite_list.add(newShotSprite)
                                        mTimeLineItem.addSpriteId(newShotSprite.id)
                                    } else {
                                        val shotDetailTemp_1 = shotSpriteTemp_1.detail
                                        if (shotDetailTemp_1 != null) {
                                            if (shotDetailTemp_1.scale == shotDetailFull.scale
                                                && shotDetailTemp_1.moveTo_x == shotDetailFull.moveTo_x
                                                && shotDetailTemp_1.moveTo_y == shotDetailFull.moveTo_y
                                            ) {
                                                sprite_1_id_f--
                                                newShotSprite = shotSpriteTemp_1
                                            } else {
                                                Logger.debug(TAG, "diff id:${newShotSprite.id}")
                                                sce_index_start_time_f += newShotSprite.duration
                                                sce_actor_time += newShotSprite.duration
                                                sprite_list.add(newShotSprite)
                                                mTimeLineItem.addSpriteId(newShotSprite.id)
                                            }
                                        } else {
                                            sce_index_start_time_f += newShotSprite.duration
                                            sce_actor_time += newShotSprite.duration
                                            sprite_list.add(newShotSprite)
                                            mTimeLineItem.addSpriteId(newShotSprite.id)
                                        }
                                    }

                                    // Every role in the scene gets a face during the aside. The
                                    // speaking role, if it is one of them, uses its "0001" face
                                    // and the others use "0000".
                                    for ((position, s) in roleNameList.withIndex()) {
                                        val sceneRelateItem = pj_actors[s]

                                        var roleEmojiConTemp: String? = ""
                                        if (s == speachDialog.role) {
                                            Logger.debug(TAG, "emoji ==66")
                                            val roleEmojiTemp = mapRoleByEmojiTemp[s]
                                            if (roleEmojiTemp != null) {
                                                roleEmojiConTemp = roleEmojiTemp["0001"]
                                                Logger.debug(TAG, "emoji now talking role_emoji:$roleEmojiConTemp")
                                            }
                                        } else {
                                            Logger.debug(TAG, "emoji ==77")
                                            val roleEmojiTemp = mapRoleByEmojiTemp[s]
                                            if (roleEmojiTemp != null) {
                                                roleEmojiConTemp = roleEmojiTemp["0000"]
                                                Logger.debug(TAG, "emoji other no talking role_emoji:$roleEmojiConTemp")
                                            }
                                        }

                                        // Key 9 of the layout holds the role's scale and screen
                                        // position. It is copied with emoji_only 0.
                                        val sceneRoleDetail = mapSceneRoleTemp[s]?.get(9) as GifAndFrameDetail
                                        Logger.debug(TAG, "mapSceneRoleTemp get role:$s scale:${sceneRoleDetail.scale} locate:${sceneRoleDetail.locate}")
                                        val detail = createGifAndFrameDetail(sceneRoleDetail.scale, 0, sceneRoleDetail.locate!!)

                                        // 角色序号从1开始
                                        if (!roleEmojiConTemp.isNullOrEmpty()) {
                                            if (roleEmojiConTemp!!.endsWith(".gif")) {
                                                val newGifSprite = createGifSprite(sprite_1_id_f, sce_index_start_time_f, sce_audio_duration_f, position + 1, roleEmojiConTemp!!, detail)
                                                sprite_1_id_f++
                                                sceneRelateItem?.addSpriteId(newGifSprite.id)
                                                sprite_list.add(newGifSprite)
                                                mTimeLineItem.addSpriteId(newGifSprite.id)
                                            } else {
                                                val newFrameSprite1 = createFrameSprite(sprite_1_id_f, sce_index_start_time_f, sce_audio_duration_f, position + 1, roleEmojiConTemp!!, detail)
                                                sprite_1_id_f++
                                                sceneRelateItem?.addSpriteId(newFrameSprite1.id)
                                                sprite_list.add(newFrameSprite1)
                                                mTimeLineItem.addSpriteId(newFrameSprite1.id)
                                            }
                                        }
                                    }

                                    // The subtitle takes the current id before the increment
                                    // further down. Only its duration moves the cursor, so the
                                    // face sprites share its start time.
                                    val newTextSprite = createTextSprite(sprite_1_id_f, sce_index_start_time_f, sce_audio_duration_f, script_content_f, createTextDetail(2))
                                    //文本字幕添加
                                    sce_index_start_time_f += newTextSprite.duration
                                    sce_actor_time += newTextSprite.duration
                                    sprite_list.add(newTextSprite)
                                    mTimeLineItem.addSpriteId(newTextSprite.id)
                                    sceneScriptList.add(mTimeLineItem)
                                    sprite_1_id_f++
                                    shotSpriteTemp_1 = newShotSprite
                                }
                            }
                            // OFFSCREEN lines produce nothing in the timeline.
                            DialogType.OFFSCREEN.ordinal -> {}
                            DialogType.ORIGIN.ordinal -> {
                                val script_content_f = speachDialog.content
                                var head: HashMap<String, String>? = null
                                // head is the first parsed fragment of the next line, whatever its
                                // type, or null when this is the scene's last line.
                                // isNextEmojiOnly reads it.
                                if (emojiContentIndex < sceScriptDialog.size) {
                                    val speachDialog1 = sceScriptDialog[emojiContentIndex]
                                    val nextContentAnaList = DialogContentParser.analyzeContentList(
                                        speachDialog1.content, speachDialog1.role)
                                    head = nextContentAnaList.first()
                                }

                                // One line can split into several fragments. Each fragment is a
                                // map with "time", "content", "oldcontent", "emoji" and "role",
                                // and each becomes its own timeline item.
                                val contentAnaList = DialogContentParser.analyzeContentList(script_content_f, speachDialog.role)
                                for ((contentAnaIndex, content) in contentAnaList.withIndex()) {
                                    val time_content = content?.get("time")?.toInt()
                                    // Fragment time plus PAUSE_PADDING, floored at MIN_DURATION.
                                    // For example, time 2500 gives 2900 and time 300 gives 1000.
                                    var time_content_duration = time_content!! + PAUSE_PADDING
                                    if (time_content_duration < MIN_DURATION) {
                                        time_content_duration = MIN_DURATION
                                    }
                                    var content_content = content!!["content"]
                                    val content_old = content["oldcontent"]
                                    var emoji = content["emoji"]
                                    Logger.debug(TAG, "ORIGIN time_content_duration:$time_content_duration content_content:$content_content content_old:$content_old emoji:$emoji")
                                    // Timeline text is oldcontent alone when oldcontent is
                                    // non-empty and emoji is empty; otherwise it is "[emoji]"
                                    // followed by oldcontent. For example, emoji "smile" and "Hi"
                                    // give "[smile]Hi". It is fixed before the face lookup below,
                                    // so it keeps the bracketed emoji even when that lookup clears
                                    // emoji.
                                    val spanned: String = if (content_old.isNullOrEmpty()) {
                                        "[$emoji]$content_old"
                                    } else if (emoji.isNullOrEmpty()) {
                                        content_old!!
                                    } else {
                                        "[$emoji]$content_old"
                                    }

                                    Logger.debug(TAG, "emoji ==11")
                                    // Chooses this role's talking and silent faces. Without an
                                    // emoji, the cached faces are kept, or faces are fetched by
                                    // the line's action. With an emoji, faces are fetched for it
                                    // and replace any cached pair.
                                    var roleEmojiTemp = mapRoleByEmojiTemp[speachDialog.role!!]
                                    if (emoji.isNullOrEmpty()) {
                                        Logger.debug(TAG, "emoji ==22")
                                        if (roleEmojiTemp == null) {
                                            Logger.debug(TAG, "emoji ==33")
                                            roleEmojiTemp = HashMap()
                                            val spanned_emoji_open = roleEditor.getRoleFaceResourceId(speachDialog.role!!, speachDialog.action, true)
                                            Logger.debug(TAG, "emoji now taiking :$spanned_emoji_open")
                                            val spanned_emoji_close = roleEditor.getRoleFaceResourceId(speachDialog.role!!, speachDialog.action, false)
                                            Logger.debug(TAG, "emoji now no taiking :$spanned_emoji_close")
                                            roleEmojiTemp["0001"] = spanned_emoji_open
                                            roleEmojiTemp["0000"] = spanned_emoji_close
                                            mapRoleByEmojiTemp[speachDialog.role!!] = roleEmojiTemp
                                        }
                                    } else {
                                        Logger.debug(TAG, "emoji ==44")
                                        val spanned_emoji_open = roleEditor.getRoleFaceResourceId(speachDialog.role!!, emoji, true)
                                        Logger.debug(TAG, "emoji emoji taiking :$spanned_emoji_open")
                                        val spanned_emoji_close = roleEditor.getRoleFaceResourceId(speachDialog.role!!, emoji, false)
                                        Logger.debug(TAG, "emoji emoji no taiking :$spanned_emoji_close")
                                        // When neither face exists for the emoji, the action faces
                                        // are used, the emoji is moved into the subtitle as
                                        // "[emoji]", and emoji is cleared. From then on the
                                        // fragment is handled as plain text, so it gets a full
                                        // shot and no zero-duration handling.
                                        if (spanned_emoji_close.isNullOrEmpty() && spanned_emoji_open.isNullOrEmpty()) {
                                            // 角色没有该表情，表情作为文字显示
                                            Logger.debug(TAG, "emoji ==55")
                                            roleEmojiTemp = HashMap()
                                            val spanned_emoji_open_f = roleEditor.getRoleFaceResourceId(speachDialog.role!!, speachDialog.action, true)
                                            val spanned_emoji_close_f = roleEditor.getRoleFaceResourceId(speachDialog.role!!, speachDialog.action, false)
                                            roleEmojiTemp["0001"] = spanned_emoji_open_f
                                            roleEmojiTemp["0000"] = spanned_emoji_close_f
                                            mapRoleByEmojiTemp[speachDialog.role!!] = roleEmojiTemp
                                            content_content = "$content_content[$emoji]"
                                            emoji = ""
                                        } else {
                                            // When only one of the two faces exists, it fills both
                                            // slots, so the face sprites below always have a path.
                                            roleEmojiTemp = HashMap()
                                            if (spanned_emoji_open.isNullOrEmpty()) {
                                                roleEmojiTemp["0001"] = spanned_emoji_close
                                            } else {
                                                roleEmojiTemp["0001"] = spanned_emoji_open
                                            }
                                            if (spanned_emoji_close.isNullOrEmpty()) {
                                                roleEmojiTemp["0000"] = spanned_emoji_open
                                            } else {
                                                roleEmojiTemp["0000"] = spanned_emoji_close
                                            }
                                            mapRoleByEmojiTemp[speachDialog.role!!] = roleEmojiTemp
                                        }
                                    }

                                    // The role's actor table id, when there is one, is stored on
                                    // the timeline item.
                                    val sceneActorTable = roleEditor.getRoleActorTable(speachDialog.role!!)
                                    val mTimeLineItem = TimeLineItem(
                                            sce_index_start_time_f,
                                            time_content_duration,
                                            spanned,
                                            index,
                                            speachDialog.role,
                                            3,
                                            null,
                                            sceneActorTable?.a_id)
                                    // Only the first dialogue timeline of a header-less scene
                                    // carries the split sprite. Resetting the flag keeps later
                                    // lines from claiming it.
                                    if (new_sprite_paly_action_type_split != 0) {
                                        //分镜头加入本场景的第一条时间线
                                        mTimeLineItem.addSpriteId(newSprite.id)
                                        new_sprite_paly_action_type_split = 0
                                    }

                                    Logger.debug(TAG, "0810>>> 是否拉近景 role:${speachDialog.role}  emoji:$emoji content:$content_content contentAnaIndex:$contentAnaIndex size-1:${contentAnaList.size - 1}")
                                    Logger.debug(TAG, "0810>>> 是否拉近景 next:${isNextEmojiOnly(content, head)}")
                                    Logger.debug(TAG, "0810>>> 是否拉近景 pre:${isPrevEmojiOnly(sceScriptDialogEmoji, content)}")

                                    var newShotSprite: NewShotSprite?
                                    //拉近景：含表情也含字幕，但句首且上一句是其他角色纯表情时除外
                                    if (!emoji.isNullOrEmpty()
                                        && !(!emoji.isNullOrEmpty() && content_content.isNullOrEmpty())
                                        && !(!emoji.isNullOrEmpty() && content_content.isNullOrEmpty()
                                                && contentAnaIndex == contentAnaList.size - 1 && isNextEmojiOnly(content, head))
                                        && !(!emoji.isNullOrEmpty() && !content_content.isNullOrEmpty()
                                                && contentAnaIndex == 0 && isPrevEmojiOnly(sceScriptDialogEmoji, content))
                                    ) {
                                        Logger.debug(TAG, "0810>>> 含表情 并且需要拉近景分支 role:${speachDialog.role} emoji:${emoji} content:${content_content}")
                                        // Key 17 of the layout holds the role's close-up framing
                                        // computed in getSceneRoleCoord.
                                        val closeShotDetail = mapSceneRoleTemp[speachDialog.role!!]?.get(CLOSE_SHOT_KEY) as NewShotSprite.Detail

                                        newShotSprite = createShotSprite(
                                            sprite_1_id_f,
                                            sce_index_start_time_f,
                                            closeShotDetail
                                        )
                                        sprite_1_id_f++
                                        if (shotSpriteTemp_1 == null) {
                                            sce_index_start_time_f += newShotSprite.duration
                                            sce_actor_time += newShotSprite.duration
                                            sprite_list.add(newShotSprite)
                                            mTimeLineItem.addSpriteId(newShotSprite.id)
                                        } else {
                                            val shotDetailTemp_1 = shotSpriteTemp_1.detail
                                            if (shotDetailTemp_1 != null) {
                                                if (shotDetailTemp_1.scale == closeShotDetail.scale
                                                    && shotDetailTemp_1.moveTo_x == closeShotDetail.moveTo_x
                                                    && shotDetailTemp_1.moveTo_y == closeShotDetail.moveTo_y) {
                                                    sprite_1_id_f--
                                                    newShotSprite = shotSpriteTemp_1
                                                } else {
                                                    Logger.debug(TAG, "diff id:${newShotSprite.id}")
                                                    sce_index_start_time_f += newShotSprite.duration
                                                    sce_actor_time += newShotSprite.duration
                                                    sprite_list.add(newShotSprite)
                                                    mTimeLineItem.addSpriteId(newShotSprite.id)
                                                }
                                            } else {
                                                sce_index_start_time_f += newShotSprite.duration
                                                sce_actor_time += newShotSprite.duration
                                                sprite_list.add(newShotSprite)
                                                mTimeLineItem.addSpriteId(newShotSprite.id)
                                            }
                                        }

                                        // The close-up, whether new or reused, is marked for a
                                        // focus target. An id that is already in the map keeps its
                                        // value, so a reused close-up keeps the face it first
                                        // focused on.
                                        if (newShotSprite != null) {
                                            if (closeShotFocuseMap[newShotSprite.id] == null) {
                                                closeShotFocuseMap[newShotSprite.id] = -1
                                            }
                                        }
                                    } else {
                                        // These checks only write debug lines describing why the
                                        // full-shot branch was taken; none of them changes state.
                                        if (emoji.isNullOrEmpty()) {
                                            Logger.debug(TAG, "0810>>> 不含表情")
                                        }
                                        if (!emoji.isNullOrEmpty() && content_content.isNullOrEmpty()) {
                                            Logger.debug(TAG, "0810>>> 纯表情")
                                        }
                                        if (!emoji.isNullOrEmpty() && content_content.isNullOrEmpty()
                                            && contentAnaIndex != contentAnaList.size - 1 && isNextEmojiOnly(content, head)) {
                                            Logger.debug(TAG, "0810>>> 句末 纯表情 下一句不是和自己相同的角色 并且下一句时表情+文字 <")
                                        }
                                        if (!emoji.isNullOrEmpty() && !content_content.isNullOrEmpty()
                                            && contentAnaIndex == 0 && isPrevEmojiOnly(sceScriptDialogEmoji, content)) {
                                            Logger.debug(TAG, "0810>>> 句首 表情+文字 上一句不是和自己相同的角色 并且上一句时纯表情 <")
                                        }
                                        // An emoji-only fragment that is not the last of its line,
                                        // and is followed by another role's emoji-plus-text line,
                                        // takes that line's raw time if it is longer. For example,
                                        // a duration of 1000 becomes 2200 when the next head's
                                        // time is 2200.
                                        if (!emoji.isNullOrEmpty() && content_content.isNullOrEmpty()
                                            && contentAnaIndex != contentAnaList.size - 1 && isNextEmojiOnly(content, head)) {
                                            Logger.debug(TAG, "0810>>> 句末 纯表情 下一句不是和自己相同的角色 并且下一句时表情+文字 <")
                                            val nextTime = head!!["time"]?.toInt()!!
                                            if (nextTime > mTimeLineItem.duration) {
                                                Logger.debug(TAG, "0810>>> 时间线统一，下句的时长大于当前纯表情")
                                                mTimeLineItem.duration = nextTime
                                            }
                                        }
                                        // A first fragment with text that follows another role's
                                        // emoji-only fragment takes that fragment's raw time if it
                                        // is longer. For example, 1400 becomes 1800 when the
                                        // previous time is 1800.
                                        if (!emoji.isNullOrEmpty() && !content_content.isNullOrEmpty()
                                            && contentAnaIndex == 0 && isPrevEmojiOnly(sceScriptDialogEmoji, content)) {
                                            Logger.debug(TAG, "0810>>> 句首 表情+文字 上一句不是和自己相同的角色 并且上一句时纯表情 <")
                                            val prevTime = sceScriptDialogEmoji!!["time"]?.toInt()!!
                                            if (prevTime > mTimeLineItem.duration) {
                                                Logger.debug(TAG, "0810>>> 时间线统一，上句的纯表情时长大于当前这句时长")
                                                mTimeLineItem.duration = prevTime
                                            }
                                        }
                                        Logger.debug(TAG, "0810>>> 不含表情/含表情并符合条件 需要走全景分支 role:${speachDialog.role}  emoji:$emoji content:$content_content")
                                        //全景
                                        val fullShotDetail = mapSceneRoleTemp[speachDialog.role!!]?.get(FULL_SHOT_KEY) as NewShotSprite.Detail

                                        newShotSprite = createShotSprite(sprite_1_id_f, sce_index_start_time_f, fullShotDetail)
                                        sprite_1_id_f++

                                        if (shotSpriteTemp_1 == null) {
                                            Logger.debug(TAG, "0810>>> 全景分支-是否存有镜头 不存有镜头")
                                            sce_index_start_time_f += newShotSprite.duration
                                            sce_actor_time += newShotSprite.duration
                                            sprite_list.add(newShotSprite)
                                            mTimeLineItem.addSpriteId(newShotSprite.id)
                                        } else {
                                            Logger.debug(TAG, "0810>>> 全景分支-是否存有镜头 存有镜头")
                                            val shotDetailTemp_1 = shotSpriteTemp_1.detail
                                            if (shotDetailTemp_1 != null) {
                                                Logger.debug(TAG, "0810>>> 全景分支-是否存有镜头 存有镜头 镜头参数 not null")
                                                if (shotDetailTemp_1.scale == fullShotDetail.scale
                                                    && shotDetailTemp_1.moveTo_x == fullShotDetail.moveTo_x
                                                    && shotDetailTemp_1.moveTo_y == fullShotDetail.moveTo_y
                                                ) {
                                                    sprite_1_id_f--
                                                    newShotSprite = shotSpriteTemp_1
                                                } else {
                                                    Logger.debug(TAG, "diff id:${newShotSprite.id}")
                                                    sce_index_start_time_f += newShotSprite.duration
                                                    sce_actor_time += newShotSprite.duration
                                                    sprite_list.add(newShotSprite)
                                                    mTimeLineItem.addSpriteId(newShotSprite.id)
                                                }
                                            } else {
                                                Logger.debug(TAG, "0810>>> 全景分支-是否存有镜头 存有镜头 镜头参数 null")
                                                sce_index_start_time_f += newShotSprite.duration
                                                sce_actor_time += newShotSprite.duration
                                                sprite_list.add(newShotSprite)
                                                mTimeLineItem.addSpriteId(newShotSprite.id)
                                            }
                                        }
                                    }
                                    // The item goes into the list now, but it is the same object
                                    // that receives the face and subtitle ids below.
                                    sceneScriptList.add(mTimeLineItem)

                                    // emoji 图片
                                    for ((position_f, s) in roleNameList.withIndex()) {
                                        // 角色序号从1开始
                                        val actorIndex = position_f + 1
                                        val sceneRelateItem = pj_actors[s]
                                        val sceneRoleDetail = mapSceneRoleTemp[s]?.get(9) as GifAndFrameDetail
                                        Logger.debug(TAG, "0809>>>mapSceneRoleTemp get role:$s scale:${sceneRoleDetail.scale} locate:${sceneRoleDetail.locate}")
                                        Logger.debug(TAG, "0810>>> 纯表情 判断是否置为纯表情 emojiOnly it:${s == speachDialog.role}")
                                        Logger.debug(TAG, "0810>>> 纯表情 判断是否置为纯表情 emojiOnly emoji:${!emoji.isNullOrEmpty()}")
                                        Logger.debug(TAG, "0810>>> 纯表情 判断是否置为纯表情 emojiOnly contentNoEmoji:${content_content.isNullOrEmpty()}")
                                        Logger.debug(TAG, "0810>>> 纯表情 判断是否置为纯表情 emojiOnly index:${contentAnaIndex != contentAnaList.size - 1}")
                                        Logger.debug(TAG, "0810>>> 纯表情 判断是否置为纯表情 emojiOnly next:${!isNextEmojiOnly(content, head)}")
                                        val mGifAndFrameDetail: GifAndFrameDetail
                                        // emoji_only is 1 only for the speaker, only when the
                                        // fragment has an emoji but no text, and only unless it is
                                        // the last fragment followed by another role's
                                        // emoji-plus-text line.
                                        mGifAndFrameDetail = if (s == speachDialog.role && !emoji.isNullOrEmpty() && content_content.isNullOrEmpty()
                                            && (contentAnaIndex != contentAnaList.size - 1 || !isNextEmojiOnly(content, head))) {
                                            Logger.debug(TAG, "0810>>> 纯表情 判断是否置为纯表情 emojiOnly =1")
                                            createGifAndFrameDetail(sceneRoleDetail.scale, 1, sceneRoleDetail.locate!!)
                                        } else {
                                            Logger.debug(TAG, "0810>>> 纯表情 判断是否置为纯表情 emojiOnly =0")
                                            createGifAndFrameDetail(sceneRoleDetail.scale, 0, sceneRoleDetail.locate!!)
                                        }
                                        var sceneActorOffScreenImage: String?
                                        if (s == speachDialog.role && mGifAndFrameDetail.emoji_only != 1) {
                                            Logger.debug(TAG, "0809>>>emoji ==66")
                                            sceneActorOffScreenImage = if (EmojiFilter.isAllEmoji(content_content)) {
                                                roleEmojiTemp!!["0000"]
                                            } else {
                                                roleEmojiTemp!!["0001"]
                                            }
                                            Logger.debug(TAG, "0809>>>emoji now talking role_emoji:$sceneActorOffScreenImage")
                                        } else {
                                            Logger.debug(TAG, "0809>>>emoji ==77")
                                            var otherEmojiTemp = mapRoleByEmojiTemp[s]
                                            if (otherEmojiTemp == null) {
                                                Logger.debug(TAG, "0809>>>emoji ==88")
                                                otherEmojiTemp = HashMap()
                                                val spanned_emoji_open = roleEditor.getRoleFaceResourceId(s, speachDialog.action, true)
                                                Logger.debug(TAG, "0809>>>emoji other no taiking :$spanned_emoji_open")
                                                val spanned_emoji_close = roleEditor.getRoleFaceResourceId(s, speachDialog.action, false)
                                                Logger.debug(TAG, "0809>>>emoji othertaiking :$spanned_emoji_close")
                                                otherEmojiTemp["0001"] = spanned_emoji_open
                                                otherEmojiTemp["0000"] = spanned_emoji_close
                                                mapRoleByEmojiTemp[s] = otherEmojiTemp
                                            }
                                            sceneActorOffScreenImage = otherEmojiTemp["0000"]
                                            Logger.debug(TAG, "0809>>>emoji other no talking role_emoji:$sceneActorOffScreenImage")
                                        }
                                        // A last emoji-only fragment before another role's
                                        // emoji-plus-text line gets faces with duration 0, and the
                                        // cursor is not advanced below. Its faces therefore start
                                        // together with the next line's sprites.
                                        if (!emoji.isNullOrEmpty() && content_content.isNullOrEmpty()
                                            && contentAnaIndex == contentAnaList.size - 1 && isNextEmojiOnly(content, head)) {
                                            Logger.debug(TAG, "0810>>> 句末 纯表情 下一句不是和自己相同的角色 并且下一句时表情+文字 <")
                                            Logger.debug(TAG, "0810>>> 句末 纯表情 下一句不是和自己相同的角色 创建共同的角色但是duration为0")
                                            if (sceneActorOffScreenImage!!.endsWith(".gif")) {
                                                val newGifSprite = GifSprite(sprite_1_id_f, sce_index_start_time_f, 0, actorIndex, sceneActorOffScreenImage, mGifAndFrameDetail)
                                                // The first face of the speaker in this fragment
                                                // becomes the focus of a close-up still marked -1.
                                                // Only the speaker's sprite can fill it.
                                                if (s == speachDialog.role && newShotSprite != null) {
                                                    if (closeShotFocuseMap[newShotSprite.id] == -1) {
                                                        closeShotFocuseMap[newShotSprite.id] = newGifSprite.id
                                                    }
                                                }
                                                sceneRelateItem?.addSpriteId(newGifSprite.id)
                                                sprite_list.add(newGifSprite)
                                                mTimeLineItem.addSpriteId(newGifSprite.id)
                                                sprite_1_id_f++
                                            } else {
                                                val newFrameSprite = createFrameSprite(sprite_1_id_f, sce_index_start_time_f, 0, actorIndex, sceneActorOffScreenImage, mGifAndFrameDetail)
                                                if (s == speachDialog.role && newShotSprite != null) {
                                                    if (closeShotFocuseMap[newShotSprite.id] == -1) {
                                                        closeShotFocuseMap[newShotSprite.id] = newFrameSprite.id
                                                    }
                                                }
                                                sceneRelateItem?.addSpriteId(newFrameSprite.id)
                                                sprite_list.add(newFrameSprite)
                                                mTimeLineItem.addSpriteId(newFrameSprite.id)
                                                sprite_1_id_f++
                                            }
                                        } else {
                                            if (sceneActorOffScreenImage!!.endsWith(".gif")) {
                                                // Faces last for the timeline item's duration, which
                                                // the steps above may have stretched, rather than
                                                // the fragment's own padded time.
                                                val newGifSprite = createGifSprite(sprite_1_id_f, sce_index_start_time_f, mTimeLineItem.duration, actorIndex, sceneActorOffScreenImage, mGifAndFrameDetail)
                                                if (s == speachDialog.role && newShotSprite != null) {
                                                    if (closeShotFocuseMap[newShotSprite.id] == -1) {
                                                        closeShotFocuseMap[newShotSprite.id] = newGifSprite.id
                                                    }
                                                }
                                                sceneRelateItem?.addSpriteId(newGifSprite.id)
                                                sprite_list.add(newGifSprite)
                                                mTimeLineItem.addSpriteId(newGifSprite.id)
                                                sprite_1_id_f++
                                            } else {
                                                val newFrameSprite = createFrameSprite(sprite_1_id_f, sce_index_start_time_f, mTimeLineItem.duration, actorIndex, sceneActorOffScreenImage, mGifAndFrameDetail)
                                                if (s == speachDialog.role && newShotSprite != null) {
                                                    if (closeShotFocuseMap[newShotSprite.id] == -1) {
                                                        closeShotFocuseMap[newShotSprite.id] = newFrameSprite.id
                                                    }
                                                }
                                                sceneRelateItem?.addSpriteId(newFrameSprite.id)
                                                sprite_list.add(newFrameSprite)
                                                mTimeLineItem.addSpriteId(newFrameSprite.id)
                                                sprite_1_id_f++
                                            }
                                        }
                                    }

                                    //字幕
                                    if (!content_content.isNullOrEmpty()) {
                                        val sceneLabel = createTextSprite(sprite_1_id_f, sce_index_start_time_f, time_content_duration, speachDialog.role + ":" + content_content, createTextDetail(2))
                                        sprite_list.add(sceneLabel)
                                        mTimeLineItem.addSpriteId(sceneLabel.id)
                                        sprite_1_id_f++
                                    }

                                    // The zero-duration case adds nothing. Every other fragment
                                    // moves the cursor by its padded time, not by a stretched
                                    // timeline duration.
                                    if (!emoji.isNullOrEmpty() && content_content.isNullOrEmpty()
                                        && contentAnaIndex == contentAnaList.size - 1 && isNextEmojiOnly(content, head)) {
                                        Logger.debug(TAG, "0810>>> 句末 纯表情 下一句不是和自己相同的角色 开始时间 加0")
                                        sce_index_start_time_f += 0
                                        sce_actor_time += 0
                                    } else {
                                        Logger.debug(TAG, "0810>>>>>>>开始时间 加时间")
                                        sce_index_start_time_f += time_content_duration
                                        sce_actor_time += time_content_duration
                                    }
                                    // Only the last fragment of each ORIGIN line is kept as the
                                    // previous fragment for the next line.
                                    if (contentAnaIndex == contentAnaList.size - 1) {
                                        sceScriptDialogEmoji = content
                                    }
                                    // The fragment's shot, whether close, full or reused, is the
                                    // one the next fragment is compared with.
                                    shotSpriteTemp_1 = newShotSprite
                                }
                            }
                            else -> Logger.debug(TAG, "don not know dialog type ")
                        }
                    }
                }
                // After the last scene comes an end image with the fixed id 80001 that lasts
                // END_DURATION. It is appended after the panorama, so the saved panorama index
                // stays valid.
                if (index == (scenes.size - 1)) {
                    val imageSprite = createImageSprite(80001, sce_index_start_time_f, END_DURATION, 0
                        , sceneTable.localPath,
                        createImageDetail(createLocate(LOCATE_X, LOCATE_Y), 1, 1)
                    )
                    sce_index_start_time_f += imageSprite.duration
                    sprite_list.add(imageSprite)
                }
                Logger.debug(TAG, "sceIndex sce_sprite_2_id-999 index:${sce_sprite_2_id - 999} sce_sprite_list_index:$sce_sprite_list_index")

                // 场景全景图的时长改为本场景角色部分的总时长
                val originSprite = sprite_list[sce_sprite_list_index] as NewImageSprite
                sprite_list.removeAt(sce_sprite_list_index)
                sprite_list.add(sce_sprite_list_index, createImageSprite(originSprite.id, originSprite.start_time, sce_actor_time, originSprite.actorCount ?: roleNameList.size
                    , originSprite.source, originSprite.detail!!))

                // For each close-up id collected in this scene, the whole sprite list is scanned
                // and matching shot sprites get focusSpriteID. An entry still at -1 writes -1.
                val set = closeShotFocuseMap.keys

                val it = set.iterator()

                while (it.hasNext()) {
                    val key = it.next()
                    for (sprite in sprite_list) {
                        val id = sprite.id
                        if (id == key && sprite.type == 7) {
                            (sprite as NewShotSprite).focusSpriteID = closeShotFocuseMap[key]
                        }
                    }
                }

                // Kept for the next scene in case that scene has no table of its own.
                sceneTableTemp = sceneTable
            }
        }

        for (item in mapScene) {
            sceneList.add(item)
        }

        // Writes the results back: timelines, actors in first-appearance order, scene items, and a
        // PlayContent whose text fields are emoji-filtered.
        workData.timeLines = sceneScriptList
        workData.roleSpriteItems = pj_actors.values.toList()
        workData.sceneSpriteItems = sceneList
        workData.playContent = PlayContent(sprite_list, actorList)
        workData.playContent?.directorName = filterEmoji(userName)
        workData.playContent?.playSubtitle = PLAY_SUBTITLE
        workData.playContent?.playTitle = filterEmoji(title)
        workData.playContent?.publisher = filterEmoji(publisher)
        workData.playContent?.scriptWriter = filterEmoji(writerName)

        var mProduct = Product(
            workData.playContent,
            sceneScriptList,
            pj_actors.values.toMutableList(),
            sceneList
        )

        // Writes JSON snapshots of the play content and the timelines under RESOURCE_DIR, each
        // with its own millisecond timestamp in the file name. The boolean false is passed through
        // to FileUtils2.writeFile.
        FileUtils2.writeFile(JacksonUtils.shareJacksonUtils()
            .parseObj2Json(PlayContent(sprite_list, actorList)),
            Paths.RESOURCE_DIR + "new_tranferplayContent_" + System.currentTimeMillis() + ".json", false)
        FileUtils2.writeFile(JacksonUtils.shareJacksonUtils()
            .parseObj2Json(sceneScriptList),
            Paths.RESOURCE_DIR + "new_tranfertimelines_" + System.currentTimeMillis() + ".json", false)
        return true
    }

    // 上一段是其他角色的纯表情
    private fun isPrevEmojiOnly(prev: HashMap<String, String>?, current: HashMap<String, String>): Boolean {
        if (prev != null) {
            Logger.debug(TAG, "0810>>> pre>>currentRole:${current["role"]} currentContent:${current["content"]} currentEmoji:${current["emoji"]}")
            Logger.debug(TAG, "0810>>> pre>>preRole:${prev["role"]} preContent:${prev["content"]} preEmoji:${prev["emoji"]}")
        }
        if (prev != null) {
            if (!prev["emoji"].isNullOrEmpty()) {
                if (prev["content"].isNullOrEmpty() && (prev["role"] != current["role"])) {
                    return true
                }
            }
        }
        return false
    }

    // 下一段是其他角色，且同时含表情和文字
    private fun isNextEmojiOnly(current: HashMap<String, String>, next: HashMap<String, String>?): Boolean {
        if (next != null) {
            Logger.debug(TAG, "0810>>> next>>currentRole:${current["role"]} currentContent:${current["content"]} currentEmoji:${current["emoji"]}")
            Logger.debug(TAG, "0810>>> next>>nextRole:${next["role"]} nextContent:${next["content"]} nextEmoji:${next["emoji"]}")
        }
        if (next != null) {
            if (!next["emoji"].isNullOrEmpty()) {
                if (!next["content"].isNullOrEmpty() && (current["role"] != next["role"])) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * False only when all three fields are null or empty. A whitespace-only field counts as
     * content here even though the text builders drop it, so such a header gets empty text and the
     * minimum duration.
     */
    fun hasContent(place: String?, characters: String?, scene: String?): Boolean {
        if (characters.isNullOrEmpty() && place.isNullOrEmpty() && scene.isNullOrEmpty()) {
            return false
        }
        return true
    }

    /**
     * Joins the fields as characters, a space, place, then a newline and scene, skipping blank
     * parts and trimming the result. For example, "Night", "Hall", "Rain" give "Night Hall\nRain";
     * only "Rain" gives "Rain".
     */
    private fun buildSceneText(characters: String?, place: String?, scene: String?): String {
        val stringBuffer = StringBuffer()
        if (!characters.isNullOrBlank()) {
            stringBuffer.append(characters)
        }
        if (!place.isNullOrBlank()) {
            stringBuffer.append(" $place")
        }
        if (!scene.isNullOrBlank()) {
            stringBuffer.append("\n$scene")
        }
        return stringBuffer.toString().trim()
    }

    /**
     * Same layout as buildSceneText, except that a scene with neither characters nor place is
     * appended without the leading newline. For example, "Night", "", "Rain" give "Night\nRain".
     */
    private fun buildSceneLabel(characters: String?, place: String?, scene: String?): String {
        val stringBuffer = StringBuffer()
        if (!characters.isNullOrBlank()) {
            stringBuffer.append(characters)
        }
        if (!place.isNullOrBlank()) {
            stringBuffer.append(" $place")
        }
        if (!scene.isNullOrBlank()) {
            if (place.isNullOrBlank() && characters.isNullOrBlank()) {
                stringBuffer.append(scene)
            } else {
                stringBuffer.append("\n$scene")
            }
        }
        return stringBuffer.toString().trim()
    }

    /**
     * For each role returns key 17 close-up, 18 scale 0.8, 19 scale 1 and 9 the actor's scale and
     * position. A role without width or height in mapSceneRoleTimeTemp is laid out with size 0.
     */
    private fun getSceneRoleCoord(
        roleNameList: ArrayList<String>,
        mapSceneRoleTimeTemp: HashMap<String, HashMap<String, Int>>,
        sceneTask: List<ResourceSceneCoordinate>?,
        mapCloseShotTemp: Map<String, String?>
    ): HashMap<String, HashMap<Int, Sprite.SpriteDetail>> {
        // The number of speaking roles picks both the coordinate set from the scene table and the
        // default slot table below.
        val pepoleNum = roleNameList.size
        val sceneCoord = getSceneCoord(pepoleNum, sceneTask)
        var eachFramePosX: Int
        var eachFramePosY: Int
        val mapSceneRoleRes = HashMap<String, HashMap<Int, Sprite.SpriteDetail>>()

        var mS: Sprite.SpriteDetail
        for ((index_f, roleName) in roleNameList.withIndex()) {
            // A role with no stored size defaults to 0 for both width and height.
            val sceneRoleMap = mapSceneRoleTimeTemp[roleName] ?: HashMap()
            val w = sceneRoleMap[WIDTH] ?: 0
            val h = sceneRoleMap[HEIGHT] ?: 0
            // Without a close-shot parameter the role falls back to this default close-up JSON.
            val closeShotParamStr =
                    mapCloseShotTemp[roleName] ?: "{\"scale\":2.4,\"x\":0.5,\"y\":0.5}"
            val mActorCloseShotParam = JacksonUtils.shareJacksonUtils().parseJson2Obj(closeShotParamStr, ActorCloseShotParam::class.java)
            Logger.debug(TAG, " getSceneActorShotParam roleName:$roleName w:$w h:$h")

            // 场景未配置坐标时的默认站位
            var sceneLevelX: Int
            var sceneLevelY: Int
            // Default slots depend on the role count and the role's position in the scene: one
            // role at (480, 40); two at 240 and 720; three at 180, 760 and (480, 70). Any other
            // count or position gives (0, 0).
            when (pepoleNum) {
                1 -> {
                    sceneLevelX = 480
                    sceneLevelY = 40
                }
                2 -> {
                    when (index_f) {
                        0 -> {
                            sceneLevelX = 240
                            sceneLevelY = 40
                        }
                        1 -> {
                            sceneLevelX = 720
                            sceneLevelY = 40
                        }
                        else -> {
                            sceneLevelX = 0
                            sceneLevelY = 0
                        }
                    }
                }
                3 -> {
                    when (index_f) {
                        0 -> {
                            sceneLevelX = 180
                            sceneLevelY = 40
                        }
                        1 -> {
                            sceneLevelX = 760
                            sceneLevelY = 40
                        }
                        2 -> {
                            sceneLevelX = 480
                            sceneLevelY = 70
                        }
                        else -> {
                            sceneLevelX = 0
                            sceneLevelY = 0
                        }
                    }
                }
                else -> {
                    sceneLevelX = 0
                    sceneLevelY = 0
                }
            }

            var eachFrameScaleXTemp = 1.0f
            // A coordinate entry whose level equals the role's position + 1 overrides the default
            // slot and also supplies the role's scale; otherwise the scale stays 1.
            if (sceneCoord != null) {
                val mScd = sceneCoord[index_f + 1]
                if (mScd != null) {
                    sceneLevelX = mScd.a_x
                    sceneLevelY = mScd.a_y
                    eachFrameScaleXTemp = mScd.a_scale
                }
            }

            Logger.debug(TAG, "getSceneActorShotParam sceneLevelX:$sceneLevelX  sceneLevelY:$sceneLevelY")
            // The role's height after scaling, passed to toRatioY for the vertical close-up
            // target.
            val frameHeight = h * eachFrameScaleXTemp
            eachFramePosX = ProductHelper.passThrough(w, eachFrameScaleXTemp, sceneLevelX)
            eachFramePosY = ProductHelper.toCenterPosition(h, eachFrameScaleXTemp, sceneLevelY)
            Logger.debug(TAG, " getSceneActorShotParam roleName:$roleName frame_scale:$eachFrameScaleXTemp frame_pos_x:$eachFramePosX frame_pos_y:$eachFramePosY")

            // The close-up zoom is divided by the role's own scale. For example, the default 2.4
            // with a role scale of 1.2 gives 2.0, so larger-drawn roles need less zoom.
            val closeShotScale = mActorCloseShotParam.scale / eachFrameScaleXTemp
            val closeShotMoveToX = ProductHelper.passThrough(eachFramePosX, closeShotScale, mActorCloseShotParam.x.toInt())
            val closeShotMoveToY = ProductHelper.toRatioY(eachFramePosY, closeShotScale, mActorCloseShotParam.y.toInt(), frameHeight)
            Logger.debug(TAG, " getSceneActorShotParam roleName:$roleName close_scale:$closeShotScale close_moveTo_x:$closeShotMoveToX close_moveTo_y:$closeShotMoveToY")

            val roleNameRes = HashMap<Int, Sprite.SpriteDetail>()
            // Entry 9 holds the role's scale and position for face sprites, created with
            // emoji_only 0; fillWorkData copies it and sets emoji_only per fragment.
            val gifAndFrameDetail = GifAndFrameDetail(eachFrameScaleXTemp, 0, createLocate(eachFramePosX, eachFramePosY))
            val mShotSpriteDetail = NewShotSprite.Detail(closeShotScale, closeShotMoveToX, closeShotMoveToY.toInt())

            mS = mShotSpriteDetail
            val mMidShotSpriteDetail = NewShotSprite.Detail(0.8f, 0, 0)
            val mMidS = mMidShotSpriteDetail
            val mFullShotSpriteDetail = NewShotSprite.Detail(1f, 0, 0)
            val mFullS = mFullShotSpriteDetail
            roleNameRes[CLOSE_SHOT_KEY] = mS
            roleNameRes[MID_SHOT_KEY] = mMidS
            roleNameRes[FULL_SHOT_KEY] = mFullS
            roleNameRes[9] = gifAndFrameDetail
            mapSceneRoleRes[roleName] = roleNameRes
        }
        return mapSceneRoleRes
    }

    /**
     * Returns null when the scene has no coordinate sets. Otherwise it returns a map from level to
     * coordinate built from every set whose a_num equals the role count; it is empty when no set
     * matches, and a later duplicate level replaces an earlier one.
     */
    private fun getSceneCoord(pepoleNum: Int, sceneTask: List<ResourceSceneCoordinate>?): HashMap<Int, ResourceSceneActorCoord>? {
        Logger.debug(TAG, "getSceneCoord pepoleNum:$pepoleNum")
        if (sceneTask != null && sceneTask.isNotEmpty()) {
            val sceneCoord = HashMap<Int, ResourceSceneActorCoord>()
            for (sceneCoordinate in sceneTask) {
                if (sceneCoordinate.a_num == pepoleNum) {
                    for (mCoordinate in sceneCoordinate.xy_info) {
                        Logger.debug(TAG, "getSceneCoord a_level:" + mCoordinate.a_level)
                        sceneCoord[mCoordinate.a_level] = mCoordinate
                    }
                }
            }
            return sceneCoord
        }
        return null
    }

    /**
     * Every text the play shows or stores passes through EmojiFilter.filter here, including the
     * null title.
     */
    private fun filterEmoji(content: String?): String {
        return EmojiFilter.filter(content)
    }

    private fun createSplitSprite(id: Int, start_time: Int): NewSplitSprite {
        return NewSplitSprite(id, start_time, null)
    }

    private fun createShotSprite(id: Int, start_time: Int, detail: NewShotSprite.Detail): NewShotSprite {
        return NewShotSprite(id, start_time, null, detail)
    }

    private fun createShotDetail(scale: Float, moveTo_x: Int, moveTo_y: Int): NewShotSprite.Detail {
        return NewShotSprite.Detail(scale, moveTo_x, moveTo_y)
    }

    private fun createTextSprite(id: Int, start_time: Int, duration: Int, text: String, detail: NewTextSprite.Detail): NewTextSprite {
        return NewTextSprite(id, start_time, duration, text, detail)
    }

    private fun createTextDetail(color: Int): NewTextSprite.Detail {
        return NewTextSprite.Detail(color)
    }

    private fun createImageSprite(id: Int, start_time: Int, duration: Int, count: Int, source: String?, detail: NewImageSprite.Detail): NewImageSprite {
        return NewImageSprite(id, start_time, duration, count, source, detail)
    }

    /**
     * Scene panoramas are built with fill_mode 0 and the title and end images with fill_mode 1;
     * every call in this file passes audio_mode 1.
     */
    private fun createImageDetail(locate: Sprite.Locate, fill_mode: Int?, audio_mode: Int): NewImageSprite.Detail {
        return NewImageSprite.Detail(locate, fill_mode, audio_mode)
    }

    private fun createFrameSprite(id: Int, start_time: Int, duration: Int, actorIndex: Int, source: String, detail: GifAndFrameDetail): NewFrameSprite {
        return NewFrameSprite(id, start_time, duration, actorIndex, source, detail)
    }

    private fun createGifSprite(id: Int, start_time: Int, duration: Int, actorIndex: Int, source: String, detail: GifAndFrameDetail): GifSprite {
        return GifSprite(id, start_time, duration, actorIndex, source, detail)
    }

    private fun buildGifAndFrameDetail(scale: Float, emoji_only: Int, locate: Sprite.Locate): GifAndFrameDetail {
        return GifAndFrameDetail(scale, emoji_only, locate)
    }

    private fun createGifAndFrameDetail(scale: Float, emoji_only: Int, locate: Sprite.Locate): GifAndFrameDetail {
        return GifAndFrameDetail(scale, emoji_only, locate)
    }

    private fun createLocate(x: Int, y: Int): Sprite.Locate {
        return Sprite.Locate(x, y)
    }

    /**
     * Timing values are added straight to the start-time cursor, so they share the unit of
     * getStringWeight and the parsed fragment times.
     */
    companion object {
        private const val TAG = "ScriptTransferImplHelper"
        private var instance: ScriptTransferImplHelper? = null
        private const val PLAY_SUBTITLE = "\n斗戏APP：智能文字转视频"
        /**
         * Length of the title image shown before the first scene.
         */
        private const val TITLE_DURATION = 1500
        /**
         * Length of the end image appended after the last scene.
         */
        private const val END_DURATION = 4000
        private const val SHORT_DURATION = 300
        /**
         * Added to every text weight or fragment time before the MIN_DURATION floor is applied.
         */
        private const val PAUSE_PADDING = 400
        /**
         * Lower bound for header, aside and dialogue timeline durations.
         */
        private const val MIN_DURATION = 1000
        /**
         * Keys of the per-role size map filled in the first dialogue pass and read by
         * getSceneRoleCoord.
         */
        private const val WIDTH = "width"
        private const val HEIGHT = "height"
        /**
         * Keys of the per-role layout map returned by getSceneRoleCoord, alongside the literal key
         * 9 for face position.
         */
        private const val MID_SHOT_KEY = 18
        private const val CLOSE_SHOT_KEY = 17
        private const val FULL_SHOT_KEY = 19
        /**
         * Position given to every background image: panoramas, title and end images.
         */
        private const val LOCATE_X = -160
        private const val LOCATE_Y = -90

        @Synchronized
        fun getInstance(): ScriptTransferImplHelper {
            if (null == instance) {
                instance = ScriptTransferImplHelper()
            }
            return instance!!
        }
    }
}
