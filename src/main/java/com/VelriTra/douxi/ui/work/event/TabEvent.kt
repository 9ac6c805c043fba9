/*
 * Pairs a tab label with that tab's index, both read-only.
 */
package com.VelriTra.douxi.ui.work.event

class TabEvent(val tabText: String, val tabIndex: Int)
