package com.VelriTra.douxi.core.work.audio

/**
 * @param role 角色
 * @param endType 结尾类型
 * */
data class AudioResourceInfo(
    var role:String,
    var endType: Int
){
    /**
     * TYPE_OTHER is 3, skipping 2, which AudioItem uses for sound effects.
     */
    companion object{
        const val TYPE_BG = 0
        const val TYPE_SOUND = 1
        const val TYPE_OTHER = 3
    }
}
