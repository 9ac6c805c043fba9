/*
 * Carries one read-only tabText string.
 */
package com.VelriTra.douxi.ui.work.event

class TabTextEvent(val tabText: String)
