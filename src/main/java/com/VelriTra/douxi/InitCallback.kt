/*
 * Receives QbSdk's X5 init callbacks, logging whether view init finished and ignoring core-init
 * completion.
 */
package com.VelriTra.douxi

import com.VelriTra.douxi.utils.Logger
import com.tencent.smtt.sdk.QbSdk

class InitCallback internal constructor() : QbSdk.PreInitCallback {

    override fun onViewInitFinished(arg0: Boolean) {

        Logger.debug(">>>>>>>>>>>>>1213,arg0=" + arg0)

    }

    override fun onCoreInitFinished() {
    }
}
