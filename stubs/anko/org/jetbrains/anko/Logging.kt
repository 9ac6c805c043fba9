// Stand-in for Anko (org.jetbrains.anko:anko-commons, not served): the logging helpers the app
// uses. An AnkoLogger writes to android.util.Log under its loggerTag.
package org.jetbrains.anko

import android.util.Log

interface AnkoLogger {
    /** The tag each message is logged under: the class's simple name, cut to Log's 23 characters. */
    val loggerTag: String
        get() {
            val name = javaClass.simpleName
            return if (name.length <= 23) name else name.substring(0, 23)
        }
}

/** A logger with a fixed tag, for code that is not itself an AnkoLogger. */
fun AnkoLogger(tag: String): AnkoLogger = object : AnkoLogger {
    override val loggerTag = tag
}

/** Logs [message] (and [thr], if any) at INFO level. */
fun AnkoLogger.info(message: Any?, thr: Throwable? = null) {
    val text = message?.toString() ?: "null"
    if (thr != null) Log.i(loggerTag, text, thr) else Log.i(loggerTag, text)
}
