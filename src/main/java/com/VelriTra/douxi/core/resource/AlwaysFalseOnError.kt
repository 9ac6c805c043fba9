/*
 * Replaces any Throwable with false, so a failing stream ends with a value instead of an error.
 */
package com.VelriTra.douxi.core.resource

import io.reactivex.functions.Function

internal object AlwaysFalseOnError : Function<Throwable, Boolean> {
    override fun apply(t: Throwable): Boolean = alwaysFalse(t)
    private fun alwaysFalse(error: Throwable): Boolean=false
}
