/*
 * Wraps one read-only Boolean, isEmpty, fixed when the object is built.
 */
package com.VelriTra.douxi.ui.work.event

class EmptyFlagEvent(val isEmpty: Boolean)
