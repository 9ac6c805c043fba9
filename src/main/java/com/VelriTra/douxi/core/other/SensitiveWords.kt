/*
 * Holds a nullable version, url and content, and toString prints all three fields.
 */
package com.VelriTra.douxi.core.other

data class SensitiveWords(val ver: String?, val url: String?, val content: String?) {
    override fun toString(): String {
        return "SensitiveWords(ver=$ver, url=$url, content=$content)"
    }
}
