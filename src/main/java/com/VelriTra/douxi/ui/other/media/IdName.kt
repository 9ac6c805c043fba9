/*
 * Holds an id string together with a name.
 */
package com.VelriTra.douxi.ui.other.media

class IdName(val id: String, val name: String)
