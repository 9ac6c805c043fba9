package com.VelriTra.douxi.utils.zip

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream

object ZipUtils {

    /** Unpacks a zip stream into [destDir] (created if missing) and closes the stream. */
    @JvmStatic
    @Throws(IOException::class)
    fun unzipStream(input: InputStream, destDir: String) {
        val root = File(destDir)
        root.mkdirs()
        ZipInputStream(input).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val out = File(root, entry.name)
                val outPath = out.canonicalPath
                if (outPath != root.canonicalPath && !outPath.startsWith(root.canonicalPath + File.separator)) {
                    throw IOException("Entry outside destination directory: ${entry.name}")
                }
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    FileOutputStream(out).use { zip.copyTo(it) }
                }
                zip.closeEntry()
                entry = zip.nextEntry
            }
        }
    }
}
