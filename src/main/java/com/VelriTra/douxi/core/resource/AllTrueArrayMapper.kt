package com.VelriTra.douxi.core.resource

import io.reactivex.functions.Function

internal object AllTrueArrayMapper : Function<Array<Any?>, Boolean> {
    /**
     * An empty array gives true. For [true, false, "x"] the result is false, while a non-Boolean
     * before any false throws.
     */
    override fun apply(it: Array<Any?>): Boolean {
        // Elements after the first false one are not cast
        return it.fold(true) { acc, value -> acc && value as Boolean }
    }
}
