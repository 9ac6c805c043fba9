/*
 * Wraps one read-only Boolean, isChanged, fixed when the object is built.
 */
package com.VelriTra.douxi.ui.work.event

class ChangeFlag(
    val isChanged: Boolean
)
