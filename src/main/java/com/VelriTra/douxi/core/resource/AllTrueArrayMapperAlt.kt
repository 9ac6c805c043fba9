/*
 * Yields true only if every array element is true; an empty array yields true.
 */
package com.VelriTra.douxi.core.resource

import io.reactivex.functions.Function

internal object AllTrueArrayMapperAlt : Function<Array<Any?>, Boolean> {
    override fun apply(it: Array<Any?>): Boolean {
        return it.fold(true) { acc, value -> acc && value as Boolean }
    }
}
