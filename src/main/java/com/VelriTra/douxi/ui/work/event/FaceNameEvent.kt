/*
 * Carries one read-only faceName string, which is set at construction.
 */
package com.VelriTra.douxi.ui.work.event

class FaceNameEvent(val faceName: String)
