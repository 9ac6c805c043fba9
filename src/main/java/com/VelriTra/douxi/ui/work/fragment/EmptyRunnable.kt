/*
 * A Runnable that does nothing when run, shared as one instance.
 */
package com.VelriTra.douxi.ui.work.fragment

internal object EmptyRunnable : Runnable {
    override fun run() {}
}
