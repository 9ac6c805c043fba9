package com.VelriTra.douxi.core.work.preview

/**
 * Preview images of one work, the chosen cover, and the gif and long-image files built from them.
 */
interface ImageWork {
    /** preview file directory */
    val previewDir: String

    /** preview file lists */
    val imagePaths: List<String>?

    /** cover preview image file path */
    val coverPath: String?

    /** load preview file lists */
    fun loadImageFiles()

    /** set preview cover image */
    fun selectPage(index: Int)

    /** clear preview file directory */
    fun clearPreview()

    /** make gif animation production file */
    fun makeGif()

    /** make long-image production file */
    fun makeLongImage()
}
