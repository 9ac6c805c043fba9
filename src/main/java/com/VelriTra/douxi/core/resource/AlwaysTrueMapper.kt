/*
 * Maps every download item to true without looking at it, so any emitted item counts as success.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.base.http.download.DownLoadBean
import io.reactivex.functions.Function

internal object AlwaysTrueMapper : Function<DownLoadBean, Boolean> {
    override fun apply(t: DownLoadBean): Boolean = alwaysTrue(t)
   private fun alwaysTrue(item:DownLoadBean)=true
}
