/*
 * Maps any Throwable to false, so an error reads as a failed check.
 */
package com.VelriTra.douxi.core.resource

import io.reactivex.functions.Function

internal object AlwaysFalseErrorMapper : Function<Throwable, Boolean> {
    override fun apply(it: Throwable): Boolean = false
}
