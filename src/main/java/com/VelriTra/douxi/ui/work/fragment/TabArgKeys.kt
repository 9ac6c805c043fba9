/*
 * Declares private string keys for a tab's index and text.
 */
@file:JvmName("TabArgKeys")

package com.VelriTra.douxi.ui.work.fragment

// Tab argument keys
private const val TAB_INDEX = "tab_index"
private const val TAB_TEXT = "tab_text"
