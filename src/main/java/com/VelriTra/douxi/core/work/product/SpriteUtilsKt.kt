/*
 * Moves sprite, logo and audio paths between bare names and full local paths under the resource
 * directory; fixContentPaths adds prefixes and stripContentPaths removes them, both mutating the
 * same PlayContent and returning it for chaining.
 */
package com.VelriTra.douxi.core.work.product

import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.work.api.UploadResourceItem
import com.VelriTra.douxi.core.work.audio.AudioItem
import com.VelriTra.douxi.ui.helper.ProductHelper
import com.VelriTra.douxi.utils.Logger

/**
 * 更新资源路径
 */
 fun Sprite.fixSpriteSource() {
    if (ProductHelper.isSpriteTypeSupported(type) && source != null) {
        // Sources that already carry the prefix are skipped, so repeat calls add it only once; the
        // GIF check below runs only when the prefix is added.
        if (!source!!.startsWith(Paths.RESOURCE_DIR, true)) {
            Logger.debug("", "==12516==>0000>==$source")
            source = Paths.RESOURCE_DIR + source
            Logger.debug("", "==12516==>0000>>0000>==$source")


            if (type == Sprite.TYPE_GIF || type == Sprite.TYPE_FRAME) {
                // For example, "a/b.gif" with no such file becomes type 9 with source RESOURCE_DIR
                // + "a/b".
                if (source!!.endsWith(".gif") && !FileUtils2.isFileExists(source)) { //是帧动画的地址
                    type = Sprite.TYPE_FRAME
                    source = source!!.substring(0, source!!.indexOf(".gif"))
                }
            }
        }
    }
}

/**
 * 移除资源路径
 */
fun Sprite.stripResourcePath() {
    if (ProductHelper.isSpriteTypeSupported(type) && source != null) {
        Logger.debug("", "==12515==>99>==$source")
        // Removes every case-insensitive occurrence; a GIF-to-frame change is not undone.
        source = source!!.replace(Paths.RESOURCE_DIR, "", true)
        Logger.debug("", "==12515==>99>>99>==$source")
    }
}

fun AudioItem.prefixAudioSource(soundZipID: String?) {
    if (!source.startsWith(Paths.RESOURCE_DIR, true)) {
        // With no zip ID, type 0 uses the cut BGM folder and other types use the cache folder;
        // otherwise the path is RESOURCE_DIR + zip ID + "/" + source.
        if (soundZipID.isNullOrBlank()) {
            if (type == 0) source = Paths.CUT_BGM_DIR + source
            else source = Paths.AUDIO_CACHE_DIR + source //音频缓存文件夹
        } else source = Paths.RESOURCE_DIR + soundZipID + "/" + source
    }
}

fun AudioItem.stripAudioPath() {
    if (source.startsWith(Paths.RESOURCE_DIR, true)) {
        source = FileUtils2.getFileName(source)
    }
}

fun PlayContent.relinkUploadedSprites(fileName: String, resourceItem: UploadResourceItem) {
    sprite?.forEach {
        // Every image sprite with this bare file name is repointed to the uploaded resource's
        // folder.
        if (it.type == Sprite.TYPE_IMAGE && FileUtils2.getFileName(it.source) == fileName) {
            it.source = Paths.RESOURCE_DIR + resourceItem.id + "/" + FileUtils2.getFileName(resourceItem.url)
        }
    }
}

fun PlayContent.fixContentPaths(): PlayContent {
    sprite?.forEach {
        it.fixSpriteSource()
    }

    logo?.let {
        if (!it.startsWith(Paths.RESOURCE_DIR, true)) {
            logo = Paths.RESOURCE_DIR + it
        }
    }

    audio?.forEach {
        it.prefixAudioSource(soundZipID)
    }
    return this
}

fun PlayContent.stripContentPaths(): PlayContent {

    sprite?.forEach {
        it.stripResourcePath()
    }

    // The logo is reduced to its file name; audio is not stripped here.
    logo?.let {
        //去掉文件夹路径
        logo = FileUtils2.getFileName(it)
    }

    return this
}

fun PlayContent.addAudioItem(audioItem: AudioItem): PlayContent {

    // A null list stays null, so the item is added only to an existing list.
    audio = audio?.plus(audioItem)

    return this
}
