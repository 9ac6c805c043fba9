package com.VelriTra.douxi.ui.user.event

/**
 * Sent on the bus when the user logs out (SettingActivity); the home feed clears its user data and
 * user pages close.
 */
class UserLogout
