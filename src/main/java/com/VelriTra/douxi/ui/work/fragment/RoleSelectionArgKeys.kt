@file:JvmName("RoleSelectionArgKeys")

package com.VelriTra.douxi.ui.work.fragment

// Role selection argument keys
private const val SELECTED_POSITION = "selectedPosition"
/**
 * File-private, so other files in the package cannot read these.
 */
private const val ROLE = "role"
