package com.VelriTra.douxi.ui.work.event

class DubbingStatusEvent(val type: Int)
