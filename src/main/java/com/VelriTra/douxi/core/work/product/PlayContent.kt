/*
 * Top-level JSON document of a play, holding the sprite list, the actors, the dubbing audio with
 * its sound zip, and the credit fields. Each new instance is stamped with version 1.4.1, a 960 by
 * 540 design canvas and the logo path from Paths, while the text credits start empty.
 */
package com.VelriTra.douxi.core.work.product

import com.VelriTra.base.utils.json.BaseJsonData
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.product.PlayContentActor
import com.VelriTra.douxi.core.work.audio.AudioItem

/**
 * 数据内容
 * @param sprite 贴纸
 * @param audio 配音
 * @param version 版本，当前版本 1.4.1
 * @param logo logo地址
 * @param publisher 发布方名称
 */
class PlayContent @JvmOverloads constructor(sprite: List<Sprite>, actors: List<PlayContentActor>? = null) :
        BaseJsonData {
    var audio: List<AudioItem>? = null
    var soundZipID: String? = null
    var soundZipUrl: String? = null

    /**
     * 创建时的版本号
     *
     */
    var version: String = VERSION
    var sprite: List<Sprite>? = sprite
    var design_width: Int = DESIGN_WIDTH
    var design_height: Int = DESIGN_HEIGHT
    var logo: String? = Paths.LOGO_PATH
    var publisher: String? = ""

    /** 导演名称 */
    var directorName: String? = ""

    /** 剧名 */
    var playTitle: String? = ""

    /** 编剧名称 */
    var scriptWriter: String? = ""
    var playSubtitle: String? = ""
    var actors: List<PlayContentActor>? = actors


    companion object {
        private const val VERSION = "1.4.1"
        const val DESIGN_WIDTH = 960
        const val DESIGN_HEIGHT = 540
    }
}
