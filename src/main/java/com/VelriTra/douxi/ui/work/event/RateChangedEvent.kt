package com.VelriTra.douxi.ui.work.event

/** A role's speech rate changed, so the lines' lengths changed. */
class RateChangedEvent
