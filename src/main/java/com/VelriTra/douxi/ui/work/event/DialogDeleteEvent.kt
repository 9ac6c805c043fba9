package com.VelriTra.douxi.ui.work.event

/** A line of the script was deleted. */
class DialogDeleteEvent
