package org.cocos2dx.lib

interface OnPlayStateListener
{
    /**
     * 音乐播放状态改变       see [STATE_ERROR], [STATE_FINISH]
     */
    fun onPlayStateChange(state: Int)

    // Only these two state codes are defined here; -1 means error.
    companion object
    {
        /*  音乐播放异常 */
        const val STATE_ERROR = -1
        /*  音乐播放结束 */
        const val STATE_FINISH = 7
    }
}
