/*
 * Manages the preview frames and generated products of one work on disk, with folders built from
 * workData.rowId. The constructor makes sure the preview and product folders exist. loadImageFiles
 * scans the preview folder into workData.previews, and selectPage, coverPath, makeGif and
 * makeLongImage all read that list. Until it has run, previews may be null and those methods do
 * nothing. Results go back onto workData as paths in preview, gif and longImage.
 */
package com.VelriTra.douxi.core.work.preview

import android.graphics.BitmapFactory
import com.VelriTra.base.utils.FileUtils2
import com.VelriTra.douxi.config.Paths
import com.VelriTra.douxi.core.user.prefs.UserPrefs
import com.VelriTra.douxi.core.work.WorkData
import org.cocos2dx.lib.ImageUtils
import org.cocos2dx.lib.LongImageBuilder
import java.io.File

class WorkImageImpl(private val workData: WorkData) : ImageWork {

    /**
     * The path ends in a slash, so later paths append file names directly. For example, rowId 7
     * with product gives ".../7/product/playgif_7.gif".
     */
    override val previewDir: String = "${Paths.WORK_DATA_DIR}/${workData.rowId}/preview/"

    private val productDir: String = "${Paths.WORK_DATA_DIR}/${workData.rowId}/product/"
    private val gifPath: String = "${productDir}playgif_${workData.rowId}.gif"
    private val longImagePath: String = "${productDir}playimage_${workData.rowId}.png"

    /**
     * The folders are created up front, so the GIF and long-image writers below always have a
     * parent folder for their output files.
     */
    init {
        if (!FileUtils2.isFileExists(previewDir)) {
            FileUtils2.createDir(previewDir)
        }
        if (!FileUtils2.isFileExists(productDir)) {
            FileUtils2.createDir(productDir)
        }
    }

    /**
     * Only the files are deleted; workData.previews keeps its old paths until loadImageFiles runs
     * again.
     */
    override fun clearPreview() {
        FileUtils2.deleteFile(File(previewDir))
    }

    override val imagePaths: List<String>?
        get() = workData.previews

    /**
     * listFiles returns null for a missing or unreadable folder, and then previews becomes an
     * empty list rather than null. File order is whatever listFiles returns, which is not sorted.
     */
    override fun loadImageFiles() {
        val dir = File(previewDir)
        val lists: MutableList<String> = arrayListOf()
        if (null != dir.listFiles()) {
            dir.listFiles()?.let { files ->
                if (files.isNotEmpty()) {
                    files.forEach {
                        lists.add(it.absolutePath)
                    }
                }
            }
        }
        workData.previews = lists
    }

    /**
     * An index at or past the list size is ignored, and the cover stays unchanged. The index must
     * not be negative, because pages[index] is reached for any value below size.
     */
    override fun selectPage(index: Int) {
        val pages = workData.previews
        if (null != pages) {
            if (index < pages.size) {
                val image = pages[index]
                workData.preview = image
            }
        }
    }

    /**
     * Reading the cover has a side effect: an unset or empty cover is set to the first preview.
     * With no previews loaded, it stays null or empty.
     */
    override val coverPath: String?
        get() {
            if (workData.preview.isNullOrEmpty()) {
                selectPage(0)
            }
            return workData.preview
        }

    /**
     * create the gif animation
     * @param imgPaths    the image file List
     * @param gifOutPath  the generated gif path
     */
    private fun createGif(imgPaths: List<String>, gifOutPath: String) {
        // Each frame is shown for 200 ms and is scaled to half width and half height. Files that
        // fail to decode are skipped. The source bitmap is recycled after its scaled copy is
        // added. The finally block closes the output even if a frame throws.
        val encoder = com.bumptech.glide.gifencoder.AnimatedGifEncoder()
        encoder.start(gifOutPath)
        try {
            encoder.setDelay(200)
            for (img in imgPaths) {
                val bitmap = BitmapFactory.decodeFile(img) ?: continue
                encoder.addFrame(ImageUtils.scaleMatrixImage(bitmap, 0.5f, 0.5f))
                bitmap.recycle()
            }
        } finally {
            encoder.finish()
        }
    }

    /**
     * The gif path is recorded even if no preview decoded into a frame.
     */
    override fun makeGif() {
        val previews = workData.previews
        if (null != previews) {
            createGif(previews, gifPath)
            workData.gif = gifPath
        }
    }

    /**
     * A null title is replaced with an empty string so that the title!! below cannot throw.
     */
    override fun makeLongImage() {
        if (workData.title == null) {
            workData.title = ""
        }
        if (workData.previews != null) {
            val builder = LongImageBuilder(workData.title!!, UserPrefs.getNickName())
            builder.setBitmapsPath(workData.previews!!, Paths.QR_PATH, Paths.LOGO_PATH, longImagePath)
            builder.create()
            workData.longImage = longImagePath
        }
    }
}
