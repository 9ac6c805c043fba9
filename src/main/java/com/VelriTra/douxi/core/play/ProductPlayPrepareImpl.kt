/*
 * Turns a PlayContent into what playback needs, either a JSON string or a PlayContent whose
 * resource ids have been replaced, once its resources have been prepared through the injected
 * ResourceRepository. Every entry point first checks that content is non-null and has a non-empty
 * sprite. If that check fails, the string methods return a Flowable of "" and the PlayContent
 * methods return an empty Flowable. The string pipelines run a resource step, then save audio
 * through concatMap, then serialize the content after fixContentPaths; a false at either step
 * turns into "". A type equal to MODE_REPLACE selects the variants that call the repository
 * without the tab argument.
 */
package com.VelriTra.douxi.core.play

import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.douxi.core.filter.ProductJsonFilterManager
import com.VelriTra.douxi.core.resource.ResourceRepository
import com.VelriTra.douxi.core.work.product.PlayContent
import com.VelriTra.douxi.core.work.product.fixContentPaths
import com.VelriTra.douxi.core.work.role.RoleEditor
import com.VelriTra.douxi.core.work.scene.SceneResourceService
import com.VelriTra.douxi.utils.Logger
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.AnkoLogger

/**
 * Its only state is resourceManager, so calls on one instance share nothing but that repository.
 */
class ProductPlayPrepareImpl(private val resourceManager: ResourceRepository) : PlayContentGenerator,
    AnkoLogger {

    companion object {
        private const val TAG: String = "ProductPlayPrepareImpl"

        /**
         * getSegmentText and buildContentAt compare type only against MODE_REPLACE, so
         * MODE_DEFAULT and any other value take the default path.
         */
        const val MODE_DEFAULT: Int = 0

        const val MODE_REPLACE: Int = 1
    }

    override fun getTextByName(content: PlayContent?, tab: String): Flowable<String> {

        Logger.debug(TAG, "prepareForOnlyPlay enter")

        // Fallback when the guard fails: subscribers still receive a single "" instead of a
        // completion with no items.
        var result = Flowable.just("")

        val sprite = content?.sprite
        // An empty sprite collection counts the same as null content, so nothing is saved for
        // content without sprites.
        if (content != null && sprite != null && sprite.isNotEmpty()) {

            val map = ProductJsonFilterManager.getInstance()
                .getResourceTypeMap(content)

            // concatMap starts the audio step only after a resource result arrives, keeping
            // results in order; each boolean the repository emits produces its own output string.
            result = resourceManager.saveEntriesTo(map, tab)
                .concatMap { success ->
                    Logger.debug(TAG, "prepareForOnlyPlay check res result: $success")
                    // A failed resource step skips saving audio entirely and flows on as false,
                    // which the map below turns into "".
                    if (success)
                        resourceManager.saveAudio(content.soundZipID, content.soundZipUrl, content.audio)
                    else
                        Flowable.just(false)
                }
                .map { success ->
                    Logger.debug(TAG, "prepareForOnlyPlay check audio result: $success")
                    if (success)
                        // Paths are fixed on the content before serialization, so the emitted JSON
                        // carries the adjusted paths rather than the raw ones.
                        JacksonUtils.shareJacksonUtils().parseObj2Json(content.fixContentPaths())
                    else
                        ""
                }
                .observeOn(AndroidSchedulers.mainThread())
        }

        return result
    }

    /**
     * Example: type 1 goes to prepareForOnlyPlayBatch, while type 0 or 5 goes to getTextByName
     * with the fixed tab "play".
     */
    override fun getSegmentText(content: PlayContent?, type: Int): Flowable<String> {

        Logger.debug(TAG, "prepareForOnlyPlayFromType enter")

        return if (type == MODE_REPLACE)
            prepareForOnlyPlayBatch(content)
        else
            getTextByName(content, "play")
    }

    private fun prepareForOnlyPlayBatch(content: PlayContent?): Flowable<String> {

        var result = Flowable.just("")

        val sprite = content?.sprite
        if (content != null && sprite != null && sprite.isNotEmpty()) {

            val map = ProductJsonFilterManager.getInstance()
                .getResourceTypeMap(content)

            // Same chain as getTextByName except saveEntries takes no tab. It also subscribes on a
            // new thread, whereas getTextByName only sets observeOn and leaves the starting thread
            // to the caller and the repository.
            result = resourceManager.saveEntries(map)
                .concatMap { success ->
                    Logger.debug(TAG, "prepareForOnlyPlayBatch check res result: $success")
                    if (success)
                        resourceManager.saveAudio(content.soundZipID, content.soundZipUrl, content.audio)
                    else
                        Flowable.just(false)
                }
                .map { success ->
                    Logger.debug(TAG, "prepareForOnlyPlayBatch check audio result: $success")
                    if (success)
                        JacksonUtils.shareJacksonUtils().parseObj2Json(content.fixContentPaths())
                    else
                        ""
                }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
        }

        return result
    }

    override fun renderContent(
        content: PlayContent?,
        tab: String,
        sceneResourceEditor: SceneResourceService,
        roleEditor: RoleEditor
    ): Flowable<String> {

        Logger.debug(TAG, "prepareForEditPlay enter")

        var result = Flowable.just("")

        val sprite = content?.sprite
        if (content != null && sprite != null && sprite.isNotEmpty()) {

            // buildResourceInfoMap may return null here, and that case is handled below rather
            // than passed to the repository.
            val map = ProductJsonFilterManager.getInstance()
                .buildResourceInfoMap(content)

            Logger.debug(TAG, "prepareForEditPlay map_temp:$map")

            if (map != null) {
                // Each value loadChangesFrom emits is handed to replaceResourceIds together with
                // both editors, and the rewritten content is serialized instead of the original.
                result = resourceManager.loadChangesFrom(map, tab)
                    .map {
                        val replaced = ProductJsonFilterManager.getInstance()
                            .replaceResourceIds(
                                content,
                                it,
                                sceneResourceEditor,
                                roleEditor
                            )
                        JacksonUtils.shareJacksonUtils().parseObj2Json(replaced.fixContentPaths())
                    }
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
            } else {
                // With no map, result keeps its "" fallback, so the caller still gets one empty
                // string.
                Logger.debug(TAG, "prepareForEditPlay map_temp is null")
            }
        }

        return result
    }

    override fun buildContent(
        content: PlayContent?,
        tab: String,
        sceneResourceEditor: SceneResourceService,
        roleEditor: RoleEditor
    ): Flowable<PlayContent> {

        Logger.debug(TAG, "replacePlayContent enter")

        var playContentTemp: PlayContent? = null

        // Unlike the string methods, the fallback here is Flowable.empty, which completes without
        // emitting, so subscribers must handle completion with no onNext.
        var result: Flowable<PlayContent> = Flowable.empty()

        val sprite = content?.sprite
        if (content != null && sprite != null && sprite.isNotEmpty()) {

            val map = ProductJsonFilterManager.getInstance()
                .buildResourceInfoMap(content)

            Logger.debug(TAG, "replacePlayContent map_temp:$map")

            if (map != null) {

                result = resourceManager.loadChangesFrom(map, tab)
                    .map {
                        Logger.debug(TAG, "replacePlayContent it:$it")
                        // The replaced content is stored in a local captured by the lambda and
                        // then returned; the emitted PlayContent is whatever replaceResourceIds
                        // produced for that emission.
                        playContentTemp =
                            ProductJsonFilterManager.getInstance()
                                .replaceResourceIds(
                                    content,
                                    it,
                                    sceneResourceEditor,
                                    roleEditor
                                )
                        playContentTemp!!
                    }
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
            }
        }

        return result
    }

    override fun buildContentAt(
        content: PlayContent?,
        tab: String,
        sceneResourceEditor: SceneResourceService,
        roleEditor: RoleEditor,
        type: Int
    ): Flowable<PlayContent> {

        Logger.debug(TAG, "prepareForOnlyPlayFromType enter")

        // Example: type 1 uses replacePlayContent, which calls loadChanges without the tab, while
        // any other type uses buildContent, which calls loadChangesFrom with the tab.
        return if (type == MODE_REPLACE)
            replacePlayContent(content, tab, sceneResourceEditor, roleEditor)
        else buildContent(content, tab, sceneResourceEditor, roleEditor)
    }

    /**
     * Public but not an override; buildContentAt reaches it when type is MODE_REPLACE. If the
     * guard or the map fails, it gives an empty Flowable.
     */
    fun replacePlayContent(
        content: PlayContent?,
        tab: String,
        sceneResourceEditor: SceneResourceService,
        roleEditor: RoleEditor
    ): Flowable<PlayContent> {

        Logger.debug(TAG, "replacePlayContent enter")

        var playContentTemp: PlayContent? = null

        var result: Flowable<PlayContent> = Flowable.empty()

        val sprite = content?.sprite
        if (content != null && sprite != null && sprite.isNotEmpty()) {

            val map = ProductJsonFilterManager.getInstance()
                .buildResourceInfoMap(content)

            Logger.debug(TAG, "replacePlayContent map_temp:$map")

            if (map != null) {

                // loadChanges is the tab-less counterpart of loadChangesFrom; everything
                // downstream matches buildContent.
                result = resourceManager.loadChanges(map)
                    .map {
                        Logger.debug(TAG, "replacePlayContent it:$it")
                        playContentTemp =
                            ProductJsonFilterManager.getInstance()
                                .replaceResourceIds(
                                    content,
                                    it,
                                    sceneResourceEditor,
                                    roleEditor
                                )
                        playContentTemp!!
                    }
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
            }
        }

        return result
    }

    override fun renderText(
        content: PlayContent?,
        tab: String
    ): Flowable<String> {

        Logger.debug(TAG, "prepareForSelfEditPlay enter")

        var result = Flowable.just("")

        val sprite = content?.sprite
        if (content != null && sprite != null && sprite.isNotEmpty()) {

            // renderText skips the resource-entry step and ignores tab, so only the audio save
            // decides whether JSON or "" is emitted.
            result = resourceManager.saveAudio(content.soundZipID, content.soundZipUrl, content.audio)
                .map { success ->
                    Logger.debug(TAG, "prepareForSelfEditPlay check audio result: $success")
                    if (success)
                        JacksonUtils.shareJacksonUtils().parseObj2Json(content.fixContentPaths())
                    else
                        ""
                }
                .observeOn(AndroidSchedulers.mainThread())
        }

        return result
    }

    override fun getPreview(
        content: PlayContent?,
        tab: String
    ): Flowable<String> {

        Logger.debug(TAG, "prepareForSelfEditPlay enter")

        var result = Flowable.just("")

        val sprite = content?.sprite
        if (content != null && sprite != null && sprite.isNotEmpty()) {

            // Same pipeline as renderText: audio save, then serialization of the path-fixed
            // content, observed on the main thread.
            result = resourceManager.saveAudio(content.soundZipID, content.soundZipUrl, content.audio)
                .map { success ->
                    Logger.debug(TAG, "prepareForSelfEditPlay check audio result: $success")
                    if (success)
                        JacksonUtils.shareJacksonUtils().parseObj2Json(content.fixContentPaths())
                    else
                        ""
                }
                .observeOn(AndroidSchedulers.mainThread())
        }

        return result
    }
}
