// Stand-in for the Cocos2d-x engine's Cocos2dxHelper, which can't be had here: keeps the
// application context, the one thing the player view hands it.
package org.cocos2dx.lib

import android.content.Context

object Cocos2dxHelper {
    private var sContext: Context? = null

    @JvmStatic
    fun init(context: Context) {
        sContext = context
    }
}
