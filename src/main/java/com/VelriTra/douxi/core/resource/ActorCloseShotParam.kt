/*
 * Holds a mutable scale and x, y position, defaulting to 2.4, 0.5 and 0.5.
 */
package com.VelriTra.douxi.core.resource

data class ActorCloseShotParam(
    var scale: Float = 2.4f,
    var x: Float = 0.5f,
    var y: Float = 0.5f
){
    override fun toString(): String {
        return "ActorCLoseShotParam(scale=$scale, x=$x, y=$y)"
    }
}
