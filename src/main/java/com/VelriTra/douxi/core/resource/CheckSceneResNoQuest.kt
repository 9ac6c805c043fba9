package com.VelriTra.douxi.core.resource

import com.VelriTra.douxi.utils.Logger
import io.reactivex.functions.Function
import io.reactivex.j

/**
 * 场景资源下载状态转成下载真假
 */
internal object CheckSceneResNoQuest : Function<Boolean, j<Boolean>> {
    /**
     * The same flag comes out as goes in; the debug log tagged ResourceManagerImpl is the only
     * effect.
     */
    override fun apply(t: Boolean): j<Boolean> = checkSceneResNoQuest(t)
    private fun checkSceneResNoQuest(downSceneRes: Boolean): j<Boolean> {
        Logger.debug("ResourceManagerImpl", "checkSceneResNoQuest downSceneRes is $downSceneRes")
        return if (downSceneRes) j.just(true) else j.just(false)
    }
}
