// Stand-in for RxBus (com.eightbitlab:rxbus, not served): the static entry for sending an event
// through Bus.
package com.eightbitlab.rxbus

object RxBus {
    @JvmStatic
    fun send(event: Any) = Bus.send(event)
}
