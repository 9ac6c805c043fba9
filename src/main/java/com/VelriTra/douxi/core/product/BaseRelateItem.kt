/*
 * Base class holding a growable list of linked sprite ids.
 */
package com.VelriTra.douxi.core.product

import com.VelriTra.base.utils.json.BaseJsonData

open class BaseRelateItem:BaseJsonData {
    var spriteIds:ArrayList<Int>  = arrayListOf()

    /**
     * Duplicate ids are kept, and it returns this so calls can chain.
     */
    fun addSpriteId(spriteId:Int):BaseRelateItem{
        spriteIds.add(spriteId)
        return this
    }
}
