package com.VelriTra.douxi.ui.work.event

/** The music panel is shown again. */
class BgmFragmentShowEvent
