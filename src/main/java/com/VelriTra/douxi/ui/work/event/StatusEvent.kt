/*
 * Carries an integer status. Five private values from 0 to 4 exist, but only 0, 1 and 2 are public
 * as NORMAL, EDIT and CUT.
 */
package com.VelriTra.douxi.ui.work.event

class StatusEvent(val status: Int) {
    companion object {
        private const val STATUS_0 = 0
        private const val STATUS_1 = 1
        private const val STATUS_2 = 2
        private const val STATUS_3 = 3
        private const val STATUS_4 = 4

        /** The music panel's modes. */
        const val STATUS_NORMAL = STATUS_0
        const val STATUS_EDIT = STATUS_1
        const val STATUS_CUT = STATUS_2

        /**
         * These getters are the only public way to reach values 3 and 4, which have no named
         * public constant.
         */
        fun getSTATUS_0(): Int = STATUS_0

        fun getSTATUS_1(): Int = STATUS_1

        fun getSTATUS_2(): Int = STATUS_2

        fun getSTATUS_3(): Int = STATUS_3

        fun getSTATUS_4(): Int = STATUS_4
    }
}
