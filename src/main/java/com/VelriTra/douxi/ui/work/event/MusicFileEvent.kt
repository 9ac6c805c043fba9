package com.VelriTra.douxi.ui.work.event

class MusicFileEvent(
    val filePath: String,
    val length: Int,
    val fromType: Int,
    val musicType: Int
) {

    companion object {
        /**
         * A and C are both 0, and B and D are both 1, so one value matches two options.
         */
        private const val OPTION_A = 0
        private const val OPTION_B = 1
        private const val OPTION_C = 0
        private const val OPTION_D = 1

        fun getOptionA(): Int = OPTION_A

        fun getOptionB(): Int = OPTION_B

        fun getOptionC(): Int = OPTION_C

        fun getOptionD(): Int = OPTION_D
    }
}
