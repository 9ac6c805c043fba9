// Stand-in for the Cocos2d-x engine's Cocos2dxEngineDataManager (device performance hints), which
// can't be had here: it keeps the context and view it is given and tunes nothing.
package org.cocos2dx.lib

import android.content.Context
import android.opengl.GLSurfaceView

object Cocos2dxEngineDataManager {
    private var sContext: Context? = null
    private var sView: GLSurfaceView? = null

    @JvmStatic
    fun init(context: Context, view: GLSurfaceView?) {
        sContext = context
        sView = view
    }
}
