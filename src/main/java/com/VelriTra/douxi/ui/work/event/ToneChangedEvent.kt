package com.VelriTra.douxi.ui.work.event

/** A role's tone changed. */
class ToneChangedEvent
