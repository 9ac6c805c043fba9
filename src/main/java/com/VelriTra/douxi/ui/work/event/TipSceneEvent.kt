/*
 * Carries a tipIndex; sceneIndex stays 0 unless the two-argument constructor sets it.
 */
package com.VelriTra.douxi.ui.work.event

class TipSceneEvent(val tipIndex: Int) {
    var sceneIndex = 0

    constructor(tipIndex: Int, sceneIndex: Int) : this(tipIndex) {
        this.sceneIndex = sceneIndex
    }
}
