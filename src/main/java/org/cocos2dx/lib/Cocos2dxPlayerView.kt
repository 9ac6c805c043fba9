/*
 * Cocos2dxPlayerView is a FrameLayout that hosts a GL surface and passes player commands to a
 * Cocos2dxPlayerController. init loads the native library named in the manifest metadata, reads GL
 * context attributes from native code, builds the surface with an EGL config chooser and a
 * renderer, and adds the surface as a child view. Until the renderer reports that the surface
 * exists, setParams and play only record their arguments and return early. surfaceCreatedCallback
 * then marks the view ready and replays the stored parameters and the play call. The readiness
 * flag and the stored arguments are guarded by this view's monitor, and controller calls are made
 * outside that lock.
 */
package org.cocos2dx.lib

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout

import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLDisplay

class Cocos2dxPlayerView : FrameLayout, Cocos2dxRenderer.SurfaceCallBackListener, ICocoPlayer {
    /**
     * Filled by native code in init. The chooser reads indices 0 to 5 as red, green, blue, alpha,
     * depth and stencil sizes.
     */
    private var mGLContextAttrs: IntArray? = null
    /**
     * Created in onCreateView, so any call that goes to it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPlayerCtrl: Cocos2dxPlayerController

    private var mGLSurfaceView: CocoGLSurfaceView? = null
    /**
     * The latest arguments, kept so surfaceCreatedCallback can replay them once the surface is
     * ready.
     */
    private var mJsonData: String? = null
    private var mJsonPath: String? = null
    private var mCapPath: String? = null
    private var mUseCamera = false

    /**
     * Set only by surfaceCreatedCallback, and read and written inside synchronized(this).
     */
    private var mSurfacePrepared = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    companion object {
        const val TAG = "Cocos2dxTestActivity"
        // Log levels passed to the controller; the three-argument setParams always forces
        // LOG_DEBUG.
        const val LOG_ERR = 0
        const val LOG_WARN = 1
        const val LOG_INFO = 2
        const val LOG_DEBUG = 3
    }

    fun init() {
        onLoadNativeLibraries()

        // On a repeated call the library load still runs, but the surface and the controller are
        // built only once.
        if (mGLSurfaceView != null)
            return

        Cocos2dxHelper.init(context.applicationContext)
        // This must run before onCreateView, which dereferences mGLContextAttrs with !!.
        mGLContextAttrs = AINativeInterface.getGLContextAttrs()
        onCreateView()
        Cocos2dxEngineDataManager.init(context, mGLSurfaceView)
        addView(mGLSurfaceView)
    }

    fun setLogLevel(logLevel: Int) {
        mPlayerCtrl.setLogLevel(logLevel)
    }

    fun setLogFilePath(filePath: String) {
        mPlayerCtrl.setLogFile(filePath)
    }

    fun getPlayerState(): Int {
        return mPlayerCtrl.getPlayerState()
    }

    /**
     * Loads the library named by the android.app.lib_name meta-data entry. Any exception, such as
     * a null metadata bundle, is printed and swallowed, so init carries on.
     */
    private fun onLoadNativeLibraries() {
        try {
            val ai = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            val bundle = ai.metaData
            val libName = bundle.getString("android.app.lib_name")

            System.loadLibrary(libName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the controller first, because the surface is handed a reference to it.
     */
    private fun onCreateView() {
        mPlayerCtrl = Cocos2dxPlayerController()
        mGLSurfaceView = CocoGLSurfaceView(context)
        // an alpha channel was requested, so the surface has to be translucent
        if (mGLContextAttrs!![3] > 0) {
            mGLSurfaceView?.holder?.setFormat(PixelFormat.TRANSLUCENT)
        }

        val eglChooser = Cocos2dxEGLConfigChooser(mGLContextAttrs!!)
        mGLSurfaceView?.setEGLConfigChooser(eglChooser)
        mGLSurfaceView?.setPlayerController(mPlayerCtrl)

        val myRenderer = Cocos2dxRenderer()
        // The renderer calls back into this view through surfaceCreatedCallback when the GL
        // surface is created.
        myRenderer.setSurfaceCreatedCallbacks(this)
        mGLSurfaceView!!.setCocos2dxRenderer(myRenderer)
    }

    /**
     * Invoked by the renderer. The flag is set under the lock, but the replay runs outside it.
     */
    override fun surfaceCreatedCallback() {
        synchronized(this) {
            mSurfacePrepared = true
        }

        // The replay happens only when jsonData is non-null, and stop clears it. For example,
        // setParams(p, d, c) then play(true) before the surface exists both return early; the
        // callback then calls setParams(p, d, c) and play(true).
        mJsonData?.let {
            // replay the parameters that were set before the surface existed
            mPlayerCtrl.setParams(mJsonPath, mJsonData, mCapPath)
            mPlayerCtrl.play(mUseCamera)
        }
    }

    /**
     * Returns -1 without calling the controller until the surface is ready. After that it forces
     * debug logging and returns the controller's result.
     */
    override fun setParams(jsonPath: String?, jsonData: String?, capPath: String?): Int {
        synchronized(this) {
            mJsonData = jsonData
            mJsonPath = jsonPath
            mCapPath = capPath
            if (!mSurfacePrepared)
                return -1
        }
        mPlayerCtrl.setLogLevel(LOG_DEBUG)
        return mPlayerCtrl.setParams(jsonPath, jsonData, capPath)
    }

    /**
     * Only the path, data and capture path are stored, so a replay from surfaceCreatedCallback
     * uses the three-argument form and drops ignoreHead and ignoreTail.
     */
    override fun setParams(
        jsonPath: String?,
        jsonData: String?,
        capPath: String?,
        ignoreHead: Boolean,
        ignoreTail: Boolean
    ): Int {
        synchronized(this) {
            mJsonData = jsonData
            mJsonPath = jsonPath
            mCapPath = capPath
            if (!mSurfacePrepared)
                return -1
        }
        return mPlayerCtrl.setParams(jsonPath, jsonData, capPath, ignoreHead, ignoreTail)
    }

    override fun play() {
        synchronized(this) {
            // Recorded so that a later replay plays without the camera.
            mUseCamera = false
            if (!mSurfacePrepared)
                return
        }
        mPlayerCtrl.play()
    }

    override fun play(useCamera: Boolean) {
        synchronized(this) {
            mUseCamera = useCamera
            if (!mSurfacePrepared)
                return
        }
        mPlayerCtrl.play(useCamera)
    }

    override fun getDuration(): Long {
        synchronized(this) {
            if (!mSurfacePrepared)
                // Reports a duration of 0 before the surface is ready.
                return 0
        }
        return mPlayerCtrl.getDuration()
    }

    override fun seek(position: Long): Int {
        synchronized(this) {
            if (!mSurfacePrepared)
                // Returns -1 before the surface is ready, the same as seekId and setParams.
                return -1
        }
        return mPlayerCtrl.seek(position)
    }

    override fun seekId(id: Int): Int {
        synchronized(this) {
            if (!mSurfacePrepared)
                return -1
        }
        return mPlayerCtrl.seekId(id)
    }

    override fun pause() {
        synchronized(this) {
            if (!mSurfacePrepared)
                return
        }
        mPlayerCtrl.pause()
    }

    override fun resume() {
        synchronized(this) {
            if (!mSurfacePrepared)
                return
        }
        mPlayerCtrl.resume()
    }

    override fun stop() {
        synchronized(this) {
            // Cleared before the readiness check, so a stop also cancels a replay that is still
            // pending.
            mJsonData = null
            if (!mSurfacePrepared)
                return
        }
        mPlayerCtrl.stop()
    }

    /**
     * The listener setters skip the readiness check and need only init to have run.
     */
    override fun setPlayStateListener(listener: OnPlayStateListener?) {
        mPlayerCtrl.setPlayStateListener(listener)
    }

    override fun setPlayProgressListener(listener: OnPlayProgressListener?) {
        mPlayerCtrl.setPlayProgressListener(listener)
    }

    override fun setScreenshotListener(listener: OnScreenshotListener?) {
        mPlayerCtrl.setScreenshotListener(listener)
    }

    override fun setPlayProgressIdListener(listener: OnPlayIdListener) {
        mPlayerCtrl.setPlayProgressIdListener(listener)
    }

    /**
     * Tries progressively looser attribute lists until EGL returns a config.
     */
    private inner class Cocos2dxEGLConfigChooser : GLSurfaceView.EGLConfigChooser {
        private val mConfigAttributes: IntArray
        /**
         * The EGL_RENDERABLE_TYPE bit for OpenGL ES 2, which every attribute list requests.
         */
        private val EGL_OPENGL_ES2_BIT = 4
        private val EGL_OPENGL_ES3_BIT = 64

        /**
         * Packs the six sizes in the same order that chooseConfig reads them.
         */
        constructor(
            redSize: Int,
            greenSize: Int,
            blueSize: Int,
            alphaSize: Int,
            depthSize: Int,
            stencilSize: Int
        ) {
            mConfigAttributes = intArrayOf(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize)
        }

        constructor(attributes: IntArray) {
            mConfigAttributes = attributes
        }

        /**
         * With attributes [8,8,8,8,24,8], the first list asks for depth 24. The second asks for
         * depth 16 with stencil 8. The last accepts any ES2 config. Null is returned only if all
         * three fail.
         */
        override fun chooseConfig(egl: EGL10, display: EGLDisplay): EGLConfig? {
            val configAttrsImportant = intArrayOf(
                EGL10.EGL_RED_SIZE, mConfigAttributes[0],
                EGL10.EGL_GREEN_SIZE, mConfigAttributes[1],
                EGL10.EGL_BLUE_SIZE, mConfigAttributes[2],
                EGL10.EGL_ALPHA_SIZE, mConfigAttributes[3],
                EGL10.EGL_DEPTH_SIZE, mConfigAttributes[4],
                EGL10.EGL_STENCIL_SIZE, mConfigAttributes[5],
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
            )
            val configAttrsFb5bStencil = intArrayOf(
                EGL10.EGL_RED_SIZE, mConfigAttributes[0],
                EGL10.EGL_GREEN_SIZE, mConfigAttributes[1],
                EGL10.EGL_BLUE_SIZE, mConfigAttributes[2],
                EGL10.EGL_ALPHA_SIZE, mConfigAttributes[3],
                // a depth size of 24 bits or more falls back to 16 bits
                EGL10.EGL_DEPTH_SIZE, if (mConfigAttributes[4] >= 24) 16 else mConfigAttributes[4],
                EGL10.EGL_STENCIL_SIZE, mConfigAttributes[5],
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
            )
            // Limits only the renderable type, so any ES2-capable config matches.
            val configAttrsFallback = intArrayOf(
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
            )

            // tried in order; the first attribute set that yields a config wins
            val arr = arrayOf(
                configAttrsImportant,
                configAttrsFb5bStencil,
                configAttrsFallback
            )
            for (configAttrs in arr) {
                doChooseConfig(egl, display, configAttrs)?.let { return it }
            }
            Log.e("device_policy", "Can not select an EGLConfig for rendering.")
            return null
        }

        /**
         * Asks EGL for at most one matching config. Returns null if the call fails or finds no
         * match.
         */
        private fun doChooseConfig(
            egl: EGL10,
            display: EGLDisplay,
            configAttributes: IntArray
        ): EGLConfig? {
            val configNum = 1
            val configs = arrayOfNulls<EGLConfig>(configNum)
            val num_config = IntArray(1)
            // num_config receives the number of configs that matched.
            if (egl.eglChooseConfig(display, configAttributes, configs, configs.size, num_config) && num_config[0] > 0) {
                return configs[0]
            }
            return null
        }
    }
}
