/*
 * Declares EmptyHolderC, a class with no members, state or behavior.
 */
package com.VelriTra.douxi.ui.user.placeholder

class EmptyHolderC
