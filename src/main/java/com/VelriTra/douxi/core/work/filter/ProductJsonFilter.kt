/*
 * Rewrites a product's timeline and sprite content before use. Sound-effect items take their
 * length from preset sound durations and shift the items that follow. Emoji are filtered out of
 * text sprites, and resource sources are grouped by folder for each type. A credit built from the
 * user's nickname replaces a marker in the opening text. Most methods change the objects passed in
 * rather than copying them, so callers see the edits through their own references. ResourcePreset
 * supplies sound lengths, UserPrefs supplies the nickname, and one shared instance is reached
 * through Instance.
 */
package com.VelriTra.douxi.core.work.filter

import com.VelriTra.douxi.core.product.Product
import com.VelriTra.douxi.core.product.TimeLineItem
import com.VelriTra.douxi.core.resource.ResourcePreset
import com.VelriTra.douxi.core.work.product.PlayContent
import com.VelriTra.douxi.core.user.prefs.UserPrefs
import com.VelriTra.douxi.utils.EmojiFilter
import com.VelriTra.douxi.utils.Logger

class ProductJsonFilter {

    /**
     * 处理音效文件：移除音效并按音效时长设置时间线时长
     * @param temp 作品时间线列表
     */
    fun processSoundFiles(temp: ArrayList<TimeLineItem>) {
        // Only items with contentType 2 or 3 and a non-null soundFile are handled. Clearing
        // soundFile marks an item done, so calling this again leaves that item alone.
        var soundDelay = 5500L // 音效的延时
        var soundDuration: Long = 2000

        for ((index, value) in temp.withIndex()) {
            if (value.contentType == 2 || value.contentType == 3) {

                if (value.soundFile != null) {
                    for ((index1, _) in temp.withIndex()) {
                        if (index1 < index) {
                            continue
                        }
                        // The item's duration becomes 2000 ms when the preset has a default
                        // length, and otherwise the preset sound length; for example, a length of
                        // 3000 gives duration 3000.
                        if (index1 == index) {
                            //根据音效文件播放时间设置时长
                            if (ResourcePreset.hasDefaultDuration(value.content)) {
                                soundDuration = 2000
                            } else {
                                soundDuration = ResourcePreset.getSoundDuration(value.content).toLong()
                            }
                            value.soundFile = null
                            value.duration = soundDuration.toInt()
                            soundDelay = 0
                            // ArrayList.set keeps the size unchanged, so writing back during the
                            // withIndex loop does not disturb the iteration.
                            temp[index] = value
                            continue
                        } else {
                            // This runs only after the sound item has set soundDelay to 0. Each
                            // later item must have a non-null startTime, or the !! throws.
                            temp[index1].startTime = temp[index1].startTime!! + soundDelay.toInt()
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理音效文件：移除音效并按音效时长调整时间线和贴纸
     * @param product 作品对象
     */
    fun filterProduct(product: Product): Product {
        // Each sound item's delay is its preset sound length minus its current duration. That
        // delay lengthens the item and its bound sprites, and it pushes back the start of every
        // later item and of their bound sprites. Delays from several sound items add up, because
        // later items are shifted once for each earlier sound item.
        var soundDelay = 5500L // 音效的延时
        var soundDuration: Long = 2000
        // The cast throws unless timeline is a non-null ArrayList. The list is edited in place and
        // assigned back at the end.
        val temp = product.timeline as ArrayList<TimeLineItem>
        for ((index, value) in temp.withIndex()) {
            if (value.contentType == 2 || value.contentType == 3) {

                if (value.soundFile != null) {
                    for ((index1, _) in temp.withIndex()) {
                        if (index1 < index) {
                            continue
                        }
                        if (index1 == index) {
                            //根据音效文件播放时间动态添加延时
                            if (ResourcePreset.hasDefaultDuration(value.content)) {
                                soundDuration = 2000
                            } else {
                                soundDuration = ResourcePreset.getSoundDuration(value.content).toLong()
                            }
                            // For example, a sound length of 3000 with duration 1000 gives a delay
                            // of 2000, so duration becomes 3000. A duration of 4000 gives -1000
                            // and pulls later items 1000 earlier. The duration must be non-null.
                            soundDelay = soundDuration - value.duration!!
                            value.soundFile = null
                            value.duration = value.duration!! + soundDelay.toInt()
                            temp[index] = value
                            //增加贴纸绑定的延时
                            val ids = value.spriteIds

                            // Each spriteId is read as a position in playContent.sprite, and ids
                            // outside the list change nothing. Once any id is present, playContent
                            // and its sprite list must be non-null, or the !! throws.
                            for (s in ids) {
                                val id = s.toInt()
                                Logger.debug(TAG, "==6880==$id")
                                for ((indexSp, sp) in product.playContent?.sprite!!.withIndex()) {
                                    if (indexSp == id) {
                                        val d = product.playContent?.sprite!![indexSp].duration!!
                                        product.playContent?.sprite!![indexSp].duration =
                                            d + soundDelay.toInt()
                                    }
                                }
                            }
                            continue
                        } else {
                            // Later items keep their length but start soundDelay later, and the
                            // sprites bound to them move their start_time by the same amount.
                            temp[index1].startTime = temp[index1].startTime!! + soundDelay.toInt()

                            //增加贴纸绑定的延时
                            val spriteIds = product.timeline!![index1].spriteIds

                            for (s in spriteIds) {
                                val id = s.toInt()
                                Logger.debug(TAG, "==6880==$id")
                                for ((indexSp, sp) in product.playContent?.sprite!!.withIndex()) {
                                    if (indexSp == id) {
                                        val d = product.playContent?.sprite!![indexSp].start_time!!
                                        product.playContent?.sprite!![indexSp].start_time =
                                            d + soundDelay.toInt()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        product.timeline = temp

        //清空背景音乐
        product.playContent?.audio = null

        // Returns the same product it was given, now changed. Background audio is cleared unless
        // playContent is null.
        return product
    }

    /**
     * 函数名称：convertSpriteSources
     * 函数功能：将迭代对象的特殊符号过滤处理
     * 参数：playContent 作品中的素材内容
     * 返回值：PlayContent 修改后的作品内容
     */
    fun convertSpriteSources(playContent: PlayContent): PlayContent {
        // Only type 5 sprites are filtered. Their source is replaced in place, the same
        // PlayContent is returned, and the sprite list must be non-null.
        for (sprite in playContent.sprite!!) {
            if (sprite.type == 5) {
                sprite.source = EmojiFilter.filter(sprite.source)
            }
        }
        return playContent
    }

    /**
     * Builds a new map from sprite type (2, 3, 6 or 9) to the distinct first path segments of
     * those sprites' sources, in first-seen order, without changing the sprites. For example,
     * "/bg/a.png" and "bg/b.png" both give the key "bg", which is stored once.
     */
    fun groupSpriteSourcesByType(playContent: PlayContent): HashMap<Int, ArrayList<String>> {
        val dic = HashMap<Int, ArrayList<String>>()
        for (sprite in playContent.sprite!!) {
            if (sprite.type == 2 || sprite.type == 3 || sprite.type == 6 || sprite.type == 9) {
                // The source must be non-null. A single leading slash is dropped, so absolute and
                // relative paths yield the same first segment.
                var si: String?
                if (sprite.source!!.startsWith("/")) {
                    si = sprite.source?.substring(1)
                } else {
                    si = sprite.source
                }
                val array = si?.split("/")
                val key = array!!.getOrNull(0)

                //针对type分组
                var list = dic[sprite.type]
                // A type gets an entry as soon as one of its sprites is seen.
                if (list == null) {
                    list = ArrayList()
                    dic[sprite.type] = list
                }
                if (key != null && !list.contains(key)) {
                    list.add(key)
                }
            }
        }
        return dic
    }

    // 给时间轴加上导演
    fun addDirectorToTimeline(temp: List<TimeLineItem>?): List<TimeLineItem>? {
        // Returns a new list that holds the same item objects, so the replacement also shows in
        // the caller's items. A null input yields an empty list rather than null. In items with
        // contentType 0, every "编剧" in content becomes the formatted nickname credit.
        val ret = ArrayList<TimeLineItem>()
        if (temp != null) {
            for (item in temp) {
                if (item.contentType == 0) {
                    item.content = item.content?.replace(
                        "编剧",
                        String.format(DIRECTOR_FORMAT, UserPrefs.getNickName())
                    )
                }
                ret.add(item)
            }
        }
        return ret
    }

    // 给第一个文字更新为导演
    fun addDirectorToFirstSprite(playContent: PlayContent): PlayContent {
        // Only the first sprite of type 5 with start_time 0 whose source begins with "导演" is
        // rewritten, and the loop stops there. Such a sprite with a null source throws at the !!.
        for ((index, sprite) in playContent.sprite!!.withIndex()) {
            if( playContent.sprite!![index].type == 5
                && playContent.sprite!![index].start_time == 0
                && playContent.sprite!![index].source?.startsWith("导演")!!) {

                val str = playContent.sprite!![index].source?.replace(
                        "编剧",
                        String.format(DIRECTOR_FORMAT, UserPrefs.getNickName())
                )
                playContent.sprite!![index].source = str
                break
            }
        }
        return playContent
    }

    fun checkTimeline(temp: ArrayList<TimeLineItem>, playContent: PlayContent) {
        // 目前不做任何处理
    }

    companion object {
        private const val TAG = "DouXi_ProductJsonFilter"
        /**
         * The %s takes the nickname from UserPrefs, and the text ends with a space and a newline.
         */
        private const val DIRECTOR_FORMAT = "导演：%s \n"
        private var instance: ProductJsonFilter? = null
        /**
         * The instance is created on the first read and reused afterwards.
         */
        val Instance : ProductJsonFilter
            get() {
                if(instance == null) {
                    instance = ProductJsonFilter()
                }
                return instance!!
            }
    }
}
