/*
 * Defines the base sprite record and how JSON picks a concrete sprite class: the numeric "type"
 * field is read as a name and matched against the subtype list, while Locate carries positions as
 * a flat string-to-integer map. Subclasses pass their own type constant up through the
 * constructor.
 */
package com.VelriTra.douxi.core.work.product

import com.VelriTra.base.utils.json.BaseJsonData
import com.VelriTra.douxi.core.product.NewShotSprite
import com.VelriTra.douxi.core.product.NewSplitSprite
import com.VelriTra.douxi.core.product.NewVideoSprite
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * Each name is the type number as text, so {"type":4,...} deserializes as SpineSprite; number 6
 * (TYPE_DIALOG) maps to BubbleSprite.
 */
@JsonSubTypes(
    JsonSubTypes.Type(name = "1", value = AudioSprite::class),
    JsonSubTypes.Type(name = "2", value = NewImageSprite::class),
    JsonSubTypes.Type(name = "3", value = GifSprite::class),
    JsonSubTypes.Type(name = "4", value = SpineSprite::class),
    JsonSubTypes.Type(name = "5", value = NewTextSprite::class),
    JsonSubTypes.Type(name = "6", value = BubbleSprite::class),
    JsonSubTypes.Type(name = "7", value = NewShotSprite::class),
    JsonSubTypes.Type(name = "8", value = NewSplitSprite::class),
    JsonSubTypes.Type(name = "9", value = NewFrameSprite::class),
    JsonSubTypes.Type(name = "10", value = NewVideoSprite::class)
)
/**
 * EXISTING_PROPERTY means Jackson writes type as an ordinary field and reads that same field to
 * choose the subclass, so type must agree with the constants below.
 */
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.EXISTING_PROPERTY,
    property = "type"
)
open class Sprite(
    var type: Int,
    var id: Int, // 图层ID
    var start_time: Int, // 图层出现时间，毫秒
    var duration: Int,  // 图层出现时长，毫秒
    var source: String? // 资源地址
) : BaseJsonData {
    companion object {
        const val TYPE_AUDIO = 1
        const val TYPE_IMAGE = 2
        const val TYPE_GIF = 3
        const val TYPE_SPINE = 4
        const val TYPE_TEXT = 5
        const val TYPE_DIALOG = 6
        const val TYPE_SHOT = 7
        const val TYPE_SPLIT = 8
        const val TYPE_FRAME = 9
        const val TYPE_VIDEO = 10
    }

    constructor() : this(0, 0, 0, 0, null)

    enum class RelativeParam {
        left_in, //相对于边框的距离
        right_in,
        center_in,
        centerTop_in
    }

    open class SpriteDetail : BaseJsonData

    /**
     * 位置信息
     */
    class Locate
    /**
     * Because it is a HashMap, a Locate serializes as one flat object; for example, Locate(10, 20,
     * RelativeParam.left_in, 5) becomes {"pos_x":10,"pos_y":20,"left_in":5}.
     */
    constructor() : BaseJsonData, HashMap<String, Int>() {
        companion object {
            const val POS_X: String = "pos_x"
            const val POS_Y: String = "pos_y"
        }

        constructor(pos_x: Int, pos_y: Int) : this() {
            put(POS_X, pos_x)
            put(POS_Y, pos_y)
        }

        constructor(param: RelativeParam, value: Int) : this() {
            // The key is the enum constant's name, such as "center_in".
            put(param.toString(), value)
        }


        constructor(pos_x: Int, pos_y: Int, param: RelativeParam, value: Int) : this() {
            put(POS_X, pos_x)
            put(POS_Y, pos_y)
            put(param.toString(), value)
        }
    }
}
