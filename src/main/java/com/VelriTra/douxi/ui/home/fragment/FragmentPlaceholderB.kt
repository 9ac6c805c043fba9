/*
 * Declares another empty class with no members or behavior.
 */
package com.VelriTra.douxi.ui.home.fragment

class FragmentPlaceholderB
