package com.VelriTra.douxi.utils.image

/** Image addresses as the server and the local tables give them, ready for the image loaders. */
object ImageUrlUtils {

    /**
     * Full URLs and local paths pass unchanged (trimmed); a scheme-relative "//host/..." gets
     * https. Null or blank gives null, so the loaders show their placeholder.
     */
    @JvmStatic
    fun getImageUrl(url: String?): String? {
        val u = url?.trim()
        if (u == null || u.isEmpty()) return null
        return if (u.startsWith("//")) "https:$u" else u
    }
}
