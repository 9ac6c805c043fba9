/*
 * Private top-level action and extra keys, visible only within this file.
 */
package com.VelriTra.douxi.core.service

private const val ACTION_FOO = "com.VelriTra.douxi.core.service.action.FOO"
private const val EXTRA_PARAM1 = "com.VelriTra.douxi.core.service.extra.PARAM1"
