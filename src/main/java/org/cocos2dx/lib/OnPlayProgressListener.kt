/*
 * Callback reporting music playback progress as the current play time.
 */
package org.cocos2dx.lib

interface OnPlayProgressListener
{
    /**
     * 音乐播放进度
     */
    fun onPlayProgress(currentPlayTime: Long)
}
