/*
 * Pairs an integer type, TYPE_1 or TYPE_2, with a Boolean isReCapPic flag.
 */
package com.VelriTra.douxi.ui.work.event

class RecapPicEvent(val type: Int, val isReCapPic: Boolean) {

    companion object {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
    }
}
