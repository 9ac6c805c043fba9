/*
 * Carries an integer type, with TYPE_1 and TYPE_2 as the named values.
 */
package com.VelriTra.douxi.ui.work.event

class TypeEvent(val type: Int) {

    companion object {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
    }
}
