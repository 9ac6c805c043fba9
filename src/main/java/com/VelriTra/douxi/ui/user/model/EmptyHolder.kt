/*
 * Declares EmptyHolder, a class with no members, state or behavior.
 */
package com.VelriTra.douxi.ui.user.model

class EmptyHolder
