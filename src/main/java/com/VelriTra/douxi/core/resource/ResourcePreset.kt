package com.VelriTra.douxi.core.resource

/**
 * A resource shipped in the bundled default zip (ids such as "0001" and "0002"), unpacked under
 * localPath; and the timing a dialogue line gets once its sound file is gone.
 */
data class ResourcePreset(val id: String, val localPath: String) {

    companion object {
        /** Milliseconds a line is shown per character when it has no sound of its own. */
        private const val CHAR_DURATION = 250

        fun hasDefaultDuration(content: String?): Boolean = content.isNullOrBlank()

        fun getSoundDuration(content: String?): Int = (content?.length ?: 0) * CHAR_DURATION
    }
}
