/*
 * Holds a resource's integer type, id and name; subclasses pass a fixed type.
 */
package com.VelriTra.douxi.core.resource

open class ResourceBase(var type: Int, var id: String?, var name: String?) {

    companion object {
        const val TYPE_0 = 0
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3
        const val TYPE_4 = 4
    }
}
