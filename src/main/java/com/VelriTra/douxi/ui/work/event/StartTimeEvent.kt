/*
 * Carries one Long startTime, set at construction.
 */
package com.VelriTra.douxi.ui.work.event

class StartTimeEvent(val startTime: Long) {
}
