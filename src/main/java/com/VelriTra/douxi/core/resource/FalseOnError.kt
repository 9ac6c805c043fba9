/*
 * Maps any Throwable to false, so a download failure reaches downstream steps as an ordinary false
 * value.
 */
package com.VelriTra.douxi.core.resource

import io.reactivex.functions.Function

/**
 * 下载出错处理
 */
internal object FalseOnError : Function<Throwable, Boolean> {
    override fun apply(t: Throwable): Boolean = alwaysFalse(t)
    private fun alwaysFalse(error: Throwable): Boolean=false
}
