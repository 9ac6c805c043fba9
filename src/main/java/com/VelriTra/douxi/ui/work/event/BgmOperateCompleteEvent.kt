package com.VelriTra.douxi.ui.work.event

/** Background music and sound effects were saved. */
class BgmOperateCompleteEvent
