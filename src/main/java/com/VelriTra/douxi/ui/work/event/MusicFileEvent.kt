/*
 * Describes a music file by its path, its length, the way it is added (fromType) and its kind
 * (musicType). ADD_TYPE_* and MUSIC_TYPE_* reuse the same numbers 0 and 1, so the compiler cannot
 * catch a swapped field.
 */
package com.VelriTra.douxi.ui.work.event

class MusicFileEvent(
    val filePath: String,
    val length: Int,
    val fromType: Int,
    val musicType: Int
) {

    companion object {
        private const val OPTION_A = 0
        private const val OPTION_B = 1
        private const val OPTION_C = 0
        private const val OPTION_D = 1

        const val ADD_TYPE_NEW = OPTION_A
        const val ADD_TYPE_REPLACE = OPTION_B
        const val MUSIC_TYPE_BGM = OPTION_C
        const val MUSIC_TYPE_SOUND_EFFECT = OPTION_D

        /**
         * ADD_TYPE_NEW and MUSIC_TYPE_BGM are both 0, so these two defaults return equal values.
         */
        fun defaultBgmAddType(): Int = ADD_TYPE_NEW

        fun defaultMusicType(): Int = MUSIC_TYPE_BGM

        fun getOptionA(): Int = OPTION_A

        fun getOptionB(): Int = OPTION_B

        fun getOptionC(): Int = OPTION_C

        fun getOptionD(): Int = OPTION_D
    }
}
