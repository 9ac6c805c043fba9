package com.VelriTra.douxi.ui.work.event

/** The product's music changed, so its length may have changed. */
class BgmOperateEvent
