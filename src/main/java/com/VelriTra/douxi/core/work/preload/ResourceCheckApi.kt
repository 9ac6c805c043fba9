/*
 * Exposes two optional resource presets and a Boolean stream from checking local resources, which
 * is false when none exist.
 */
package com.VelriTra.douxi.core.work.preload

import com.VelriTra.douxi.core.resource.ResourcePreset

import io.reactivex.Flowable

interface ResourceCheckApi {
    fun getFirstResource(): ResourcePreset?

    fun getSecondResource(): ResourcePreset?

    /**
     * 没有本地资源时直接返回false
     */
    fun checkResources(): Flowable<Boolean>
}
