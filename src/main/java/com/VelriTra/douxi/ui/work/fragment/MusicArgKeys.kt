@file:JvmName("MusicArgKeys")

package com.VelriTra.douxi.ui.work.fragment

// Music argument keys
private const val MUSIC_TYPE = "musicType"
/**
 * Private top-level constants are visible only inside this file.
 */
private const val CLASSIFY = "classify"
private const val CLASSIFY_ID = "classifyId"
private const val COPYRIGHT = "copyright"
