/*
 * Pairs an integer type, TYPE_1 or TYPE_2, with an integer duration.
 */
package com.VelriTra.douxi.ui.work.event

class TypeDurationEvent(val type: Int, val duration: Int) {

    companion object {
        const val TYPE_1 = 1

        const val TYPE_2 = 2
    }
}
