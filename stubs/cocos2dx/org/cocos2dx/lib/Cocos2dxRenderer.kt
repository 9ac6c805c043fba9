// Stand-in for the Cocos2d-x engine's Cocos2dxRenderer (libcocos2dx's Java side), which can't be had
// here. It draws nothing: it tells the player view once that the surface exists, either from the GL
// thread (onSurfaceCreated) or, where no GL surface ever comes (the JVM), when the view is sized.
package org.cocos2dx.lib

import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class Cocos2dxRenderer : GLSurfaceView.Renderer {
    interface SurfaceCallBackListener {
        fun surfaceCreatedCallback()
    }

    private var mListener: SurfaceCallBackListener? = null
    private var mSurfaceCreated = false
    private var mScreenWidth = 0
    private var mScreenHeight = 0

    fun setSurfaceCreatedCallbacks(listener: SurfaceCallBackListener) {
        mListener = listener
    }

    fun setScreenWidthAndHeight(width: Int, height: Int) {
        mScreenWidth = width
        mScreenHeight = height
        surfaceReady()
    }

    fun handleOnPause() {}

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) = surfaceReady()

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {}

    override fun onDrawFrame(gl: GL10?) {}

    private fun surfaceReady() {
        synchronized(this) {
            if (mSurfaceCreated) return
            mSurfaceCreated = true
        }
        mListener?.surfaceCreatedCallback()
    }
}
