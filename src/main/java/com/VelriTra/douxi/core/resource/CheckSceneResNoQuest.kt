/*
 * Logs the scene-resource flag with the checkSceneResNoQuest message before emitting it once in a
 * Flowable; the value passes through unchanged, so false still reaches downstream steps.
 */
package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Function
import io.reactivex.Flowable

/**
 * 场景资源下载状态转成下载真假
 */
internal object CheckSceneResNoQuest : Function<Boolean, Flowable<Boolean>> {
    override fun apply(t: Boolean): Flowable<Boolean> = checkSceneResNoQuest(t)
    private fun checkSceneResNoQuest(downSceneRes: Boolean): Flowable<Boolean> {
        Logger.debug("ResourceManagerImpl", "checkSceneResNoQuest downSceneRes is $downSceneRes")
        return if (downSceneRes) Flowable.just(true) else Flowable.just(false)
    }
}
