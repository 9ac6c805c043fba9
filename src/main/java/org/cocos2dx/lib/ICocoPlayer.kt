/*
 * The player control contract implemented by Cocos2dxPlayerView. The Int results are status codes:
 * the view returns -1 while its surface is not ready and otherwise passes on the controller's
 * value.
 */
package org.cocos2dx.lib

interface ICocoPlayer {
    fun setParams(jsonPath: String?, jsonData: String?, capPath: String?): Int
    fun setParams(jsonPath: String?, jsonData: String?, capPath: String?, ignoreHead: Boolean, ignoreTail: Boolean): Int
    fun play()
    fun play(useCamera: Boolean)
    fun getDuration(): Long
    fun seek(position: Long): Int
    fun seekId(id: Int): Int
    fun stop()
    fun pause()
    fun resume()

    fun setPlayStateListener(listener: OnPlayStateListener?)
    fun setPlayProgressListener(listener: OnPlayProgressListener?)
    fun setScreenshotListener(listener: OnScreenshotListener?)
    fun setPlayProgressIdListener(listener: OnPlayIdListener)
}
