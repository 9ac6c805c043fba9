package com.VelriTra.douxi.ui.user.event

/**
 * Sent on the bus when the profile has been saved (PersonalViewModel); screens that show the user's
 * nickname or avatar redraw.
 */
class UserInfoSaveEvent
