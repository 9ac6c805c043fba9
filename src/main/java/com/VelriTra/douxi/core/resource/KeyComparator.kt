/*
 * Orders Face objects by nameId, returning 0 for equal ids, 1 when the left id compares greater,
 * and -1 otherwise.
 */
package com.VelriTra.douxi.core.resource

import java.util.Comparator

internal object KeyComparator : Comparator<Face> {
    override fun compare(
        o1: Face,
        o2: Face
    ): Int = compareKeys(o1, o2)

    private fun compareKeys(left: Face, right: Face): Int {
        return if (left.nameId == right.nameId) 0
        else if (left.nameId.compareTo(right.nameId) > 0) 1
        else -1
    }
}
