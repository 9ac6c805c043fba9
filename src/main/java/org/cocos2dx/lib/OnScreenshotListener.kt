/*
 * Callback receiving the file path of a captured PNG screenshot.
 */
package org.cocos2dx.lib

interface OnScreenshotListener {
    /**
     * 获得截图路径
     */
    fun onCapturePngFilepath(filepath: String)
}
