/*
 * Carries one Long, currentPlayTime, set at construction.
 */
package com.VelriTra.douxi.ui.work.event

class PlayTimeEvent(val currentPlayTime: Long)
