/*
 * Replaces any Throwable with an empty string, so a failing path stream ends with a value.
 */
package com.VelriTra.douxi.core.resource

import io.reactivex.functions.Function

internal object EmptyStringOnError : Function<Throwable,String> {
    override fun apply(t: Throwable): String = emptyOnError(t)
    private fun emptyOnError(error:Throwable)=""
}
