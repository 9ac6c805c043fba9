/*
 * Carries an integer type, with KIND_1 and KIND_2 as the two named values.
 */
package com.VelriTra.douxi.ui.work.event

class KindEvent(val type: Int) {

    companion object {
        const val KIND_1 = 1
        const val KIND_2 = 2
    }
}
