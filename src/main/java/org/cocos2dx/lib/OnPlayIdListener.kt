/*
 * Callback that receives the play id obtained for music playback.
 */
package org.cocos2dx.lib

interface OnPlayIdListener
{
    /**
     * 音乐获取到播放id
     */
    fun onPlayId(id: Int)
}
